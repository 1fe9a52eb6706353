/*
 * Fills the seven widget fields of an IntruderViewHolder by looking each view up in the source
 * through the ButterFork finder and casting it to the field's type, and sets the same seven fields
 * back to null on unbind.
 */
package com.valvatec.lock.views.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterfork.ButterFork;

import com.facebook.drawee.view.SimpleDraweeView;

public class IntruderActivity$IntruderViewHolder$$ViewBinder
  implements ButterFork.ViewBinder<IntruderActivity.IntruderViewHolder>
{
  /**
   * Every lookup uses findOptionalView because one holder class serves several row layouts. Each
   * layout uses only some of these fields: the header row uses text, and entry rows use date,
   * blockicon and blockmessage.
   */
  public void bind(ButterFork.Finder finder, IntruderActivity.IntruderViewHolder holder, Object source)
  {
    holder.date = ((TextView)finder.castView((View)finder.findOptionalView(source, 2131296583, null), 2131296583, "field 'date'"));
    holder.imageView = ((SimpleDraweeView)finder.castView((View)finder.findOptionalView(source, 2131296581, null), 2131296581, "field 'imageView'"));
    holder.action = ((ImageButton)finder.castView((View)finder.findOptionalView(source, 2131296510, null), 2131296510, "field 'action'"));
    holder.text = ((TextView)finder.castView((View)finder.findOptionalView(source, 2131296509, null), 2131296509, "field 'text'"));
    holder.blockicon = ((ImageView)finder.castView((View)finder.findOptionalView(source, 2131296579, null), 2131296579, "field 'blockicon'"));
    holder.blockmessage = ((TextView)finder.castView((View)finder.findOptionalView(source, 2131296580, null), 2131296580, "field 'blockmessage'"));
    holder.like = ((Button)finder.castView((View)finder.findOptionalView(source, 2131296575, null), 2131296575, "field 'like'"));
  }
  
  /**
   * Drops each view reference so the holder stops keeping the row's widgets reachable. Reading any
   * field gives null until bind runs again.
   */
  public void unbind(IntruderActivity.IntruderViewHolder holder)
  {
    holder.date = null;
    holder.imageView = null;
    holder.action = null;
    holder.text = null;
    holder.blockicon = null;
    holder.blockmessage = null;
    holder.like = null;
  }
}
