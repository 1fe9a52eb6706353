package com.valvatec.lock.views.activities;

/**
 * The mode editor the mode list opens for a new mode ("_mlc_eac_am_ismode_" true, "_mlc_eac_ama_account_" 0):
 * the create-mode screen, where the apps are picked and the mode is named.
 */
public class EditModeActivity extends CreateNewModeActivity {
}
