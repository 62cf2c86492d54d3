package host;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's image decoding as the host gives it: a phone ships Fresco's native libraries
 * (libimagepipeline.so), this JVM has none, so the pipeline runs its Java code paths instead.
 * Shared by every Robolectric test through robolectric.properties.
 */
@Implements(ImagePipelineExperiments.class)
public class PhoneImages {

    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }
}
