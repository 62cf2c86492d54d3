package lib.common.base.utils.io;

import java.io.Closeable;

/**
 * 关闭资源并忽略异常
 */
public class ResourceCloser {

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
