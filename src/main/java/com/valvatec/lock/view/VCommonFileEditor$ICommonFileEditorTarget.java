package com.valvatec.lock.view;

import java.io.File;
import java.util.List;

/**
 * The editor indexes getFileList by the controller's checked states, so both must share one order.
 */
public interface VCommonFileEditor$ICommonFileEditorTarget
    extends VFileEditor.IFileEditorTarget
{

    public abstract List getFileList();

    public abstract File getFile();
}
