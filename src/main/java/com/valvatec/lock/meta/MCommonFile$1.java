package com.valvatec.lock.meta;

import java.io.File;
import java.io.FileFilter;

/**
 * Leaves out hidden entries (names starting with '.'), among them the vault's own directory.
 */
final class MCommonFile$1 implements FileFilter {
    @Override
    public boolean accept(File file) {
        return !file.getName().startsWith(".");
    }
}
