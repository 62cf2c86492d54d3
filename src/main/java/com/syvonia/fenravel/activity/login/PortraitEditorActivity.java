/*
 * Loads the image named by the "imagePath" extra into ClipImageLayout so the user can crop it.
 * When the done button is tapped, the crop is written as a JPEG under HEAD_DIR and the file name
 * and path go back to the caller in the result intent. The load size depends on the image and the
 * screen: the image's own size if it is smaller than the screen in both directions, otherwise the
 * screen size when that is known, otherwise no size. savePng is a second writer that stores a PNG
 * under a timestamp name.
 */
package com.syvonia.fenravel.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenravel.commonmodule.image.request.BitmapUtils;
import com.fenravel.commonmodule.image.request.ImageRequest2;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.utils.FileUtils;
import com.syvonia.fenravel.utils.ScreenUtils;
import com.syvonia.uicomponents.call.drawing.DensityUtil;
import com.syvonia.uicomponents.call.portrait.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import net.bither.util.NativeUtil;

public class PortraitEditorActivity extends BaseActivity {
    @BindView(R.id.portrait_clipImageLayout)
    ClipImageLayout clipImageLayout;

    /**
     * The caller's requestCode is passed unchanged, so the caller matches the result with its own
     * code.
     */
    public static void start(Activity activity, int requestCode, String imagePath) {
        Intent intent = new Intent(activity, PortraitEditorActivity.class);
        intent.putExtra("imagePath", imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait);
        applyTransparentStatusBar();
        DensityUtil.setStatusBarMode(this, true);
        ButterKnife.bind(PortraitEditorActivity.this);

        String picturePath = getIntent().getStringExtra("imagePath");
        // A null or empty path loads nothing, but the storage directory is still prepared below.
        if (!TextUtils.isEmpty(picturePath)) {
            String url = Uri.fromFile(new File(picturePath)).toString();
            int[] imageSize = BitmapUtils.getImageSize(picturePath);
            int[] screenSize = {ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()};
            // Example: an 800x600 image on a 1080x1920 screen loads at 800x600, while a 2000x1500
            // image loads at 1080x1920; a null size also falls through to the screen branch.
            if (imageSize != null && imageSize[0] < screenSize[0] && imageSize[1] < screenSize[1]) {
                ImageRequest2.loadUrl(clipImageLayout.getZoomImageView(), url)
                        .setSize(imageSize[0], imageSize[1])
                        .build()
                        .submit();
            } else if (screenSize[0] > 0 && screenSize[1] > 0) {
                ImageRequest2.loadUrl(clipImageLayout.getZoomImageView(), url)
                        .setSize(screenSize[0], screenSize[1])
                        .build()
                        .submit();
            } else {
                ImageRequest2.loadUrl(clipImageLayout.getZoomImageView(), url)
                        .build()
                        .submit();
            }
        }
        // Runs whether or not an image was loaded, so HEAD_DIR handling below has its directory
        // ready.
        FileUtils.ensureStorageDirectory();
    }

    @Override
    public int getStatusBarViewId() {
        return R.id.status_padding;
    }

    @OnClick(R.id.portrait_back)
    public void onBack() {
        finish();
    }

    @OnClick(R.id.portrait_done)
    public void onUse() {
        // clip() returns the cropped area as a Bitmap, which is saved and returned at once.
        saveCroppedAsJpg(clipImageLayout.clip());
    }

    // jpg
    private void saveCroppedAsJpg(Bitmap bitmap) {
        // A UUID with its hyphens removed gives 32 hex characters, plus ".jpg", so each save gets
        // a new name.
        String uuid = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        String picPath = AppConfig.HEAD_DIR + "/" + uuid;
        File file = new File(picPath);
        // Quality 40 is passed to the native compressor; the result intent is built right after,
        // without checking the written file.
        NativeUtil.compressBitmap(bitmap, file.getPath(), 40);
        Intent intent = new Intent();
        // The result carries the bare file name and the full path separately.
        intent.putExtra("pictureName", uuid);
        intent.putExtra("picturePath", picPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    // png
    private void savePng(Bitmap mBitmap) {
        String picPath;
        String pictureName;
        try {
            try {
                pictureName = System.currentTimeMillis() + ".png";
                picPath = AppConfig.HEAD_DIR + "/" + pictureName;
                File file = new File(picPath);
                boolean suc = true;
                // An existing file is reused and overwritten; if createNewFile returns false,
                // nothing is written and no result is set.
                if (!file.exists()) {
                    suc = file.createNewFile();
                }
                if (suc) {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    Intent intent = new Intent();
                    intent.putExtra("pictureName", pictureName);
                    intent.putExtra("picturePath", picPath);
                    setResult(RESULT_OK, intent);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // finish runs on every path, so on an IOException the caller gets the default result,
            // RESULT_CANCELED, with no extras.
            finish();
        }
    }
}
