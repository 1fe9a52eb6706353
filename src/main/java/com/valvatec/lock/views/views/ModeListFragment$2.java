package com.valvatec.lock.views.views;

import android.content.DialogInterface;
import android.widget.Toast;

import com.valvatec.data.lock.ModeEntity;
import com.valvatec.lock.R;

/**
 * Confirm action of the add-mode dialog. It checks the name typed into nameInput.
 */
class ModeListFragment$2 implements DialogInterface.OnClickListener {
                    final ModeListFragment fragment;

                    ModeListFragment$2(ModeListFragment fragment) {
                        this.fragment = fragment;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String inputName = fragment.nameInput.getText().toString();
                        // An empty or existing name only shows a toast. The positive button still
                        // dismisses the dialog, so the user has to reopen it.
                        if (inputName.length() == 0)
                            Toast.makeText(fragment.getContext(), R.string.input_empty, Toast.LENGTH_LONG).show();
                        else if (fragment.presenter.hasMode(inputName))
                            Toast.makeText(fragment.getContext(), R.string.mode_exist, Toast.LENGTH_LONG).show();
                        else {
                            // The name is used exactly as typed, without trimming.
                            fragment.selectedMode = new ModeEntity(inputName);
                            fragment.adapter.addMode(inputName);
                            Toast.makeText(fragment.getContext(),
                                    fragment.selectedMode.name + " "
                                            + fragment.getActivity().getResources().getString(R.string.mode_created),
                                    Toast.LENGTH_LONG).show();
                            // Creating a mode ends the host activity.
                            fragment.getActivity().finish();
                        }
                    }
                }
