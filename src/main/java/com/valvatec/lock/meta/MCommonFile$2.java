package com.valvatec.lock.meta;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name with MCommonFile.collator.
 */
final class MCommonFile$2 implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        return MCommonFile.collator.compare(((File) a).getName(), ((File) b).getName());
    }
}
