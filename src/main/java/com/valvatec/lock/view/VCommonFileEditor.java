/*
 * File editor for a plain list of files. It titles the progress dialog with a count taken from the
 * checked entries, and it starts HandleFileService with the controller's items, the check states
 * and the target's destination file.
 */
package com.valvatec.lock.view;

import android.view.View;

import com.valvatec.lock.HandleFileService;
import com.valvatec.lock.R;

import java.io.File;
import java.util.List;

public class VCommonFileEditor extends VFileEditor
{

    public VCommonFileEditor(View baseView, ICommonFileEditorTarget target)
    {
        super(baseView, target);
    }

    @Override
    protected void updateProgressTitle(int total, int current)
    {
        boolean flags[] = mController.getCheckedStates();
        List files = ((ICommonFileEditorTarget)target).getFileList();
        int totalFiles = 0;
        // flags and the target's file list are read by the same index. Counting stops after the
        // first checked entry that is not a directory, so checked states dir, file, file give 2.
        for (int i = 0; i < flags.length; i++)
            if (flags[i]) {
                totalFiles++;
                if (!((File)files.get(i)).isDirectory())
                    break;
            }

        // The title is the encrypt or decrypt title followed by "(current/count)", for example
        // "(1/2)".
        progressDialog.setTitle((new StringBuilder()).append(target.isEncryptMode() ? context.getString(R.string.encrypt_title) : context.getString(R.string.decrypt_title)).append(" (").append(current).append("/").append(totalFiles).append(")").toString());
    }

    @Override
    protected void startFileServiceWithItems()
    {
        File dest = ((ICommonFileEditorTarget)target).getFile();
        boolean flags[] = mController.getCheckedStates();
        HandleFileService.startFileService(mController.getItems(), flags, dest);
    }

    @Override
    protected void startFileService()
    {
    }

    public interface ICommonFileEditorTarget
        extends VFileEditor.IFileEditorTarget
    {

        public abstract List getFileList();

        public abstract File getFile();
    }
}
