package com.valvatec.lock;

import com.valvatec.common.Utils;
import com.valvatec.lock.meta.MProfiles;

/**
 * Reload callback. It sizes selected to the profile count, which clears any selection, and
 * refreshes the list.
 */
class Profiles$2
  implements Runnable
{
  final Profiles profiles;

  Profiles$2(Profiles profiles)
  {
    this.profiles = profiles;
  }

  @Override
  public void run()
  {
    int i = MProfiles.getProfileNames().length;
    profiles.selected = new boolean[i];
    profiles.profileCount = i;
    Utils.refreshList(profiles.listView);
  }
}
