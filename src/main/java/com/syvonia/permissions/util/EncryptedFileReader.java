package com.syvonia.permissions.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reader of the SDK's encrypted config asset. The decoding of that hidden config is not part of
 * this tree, so every call fails the way a missing config does.
 */
public class EncryptedFileReader {

    /**
     * Always throws: the encrypted config cannot be read here.
     */
    public static InputStream decryptStream(InputStream in, String name) throws IOException {
        throw new FileNotFoundException(name);
    }
}
