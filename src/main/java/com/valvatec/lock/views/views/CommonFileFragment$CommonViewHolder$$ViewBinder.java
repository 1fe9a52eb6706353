/*
 * Fills a CommonViewHolder's icon, name and bg from one list row's views, found by id in source.
 * unbind nulls them again. The Object overloads cast and pass on to the typed ones.
 */
package com.valvatec.lock.views.views;

import com.valvatec.lock.R;

import butterfork.ButterFork.Finder;
import butterfork.ButterFork.ViewBinder;

public class CommonFileFragment$CommonViewHolder$$ViewBinder implements ViewBinder {
    @Override public void bind(Finder finder, Object holder, Object source) {
        this.bind(finder, ((CommonFileFragment.CommonViewHolder) holder), source);
    }

    @Override public void unbind(Object holder) {
        this.unbind(((CommonFileFragment.CommonViewHolder) holder));
    }

    public void bind(Finder finder, CommonFileFragment.CommonViewHolder holder, Object source) {
        holder.icon = finder.findRequiredView(source, R.id.iv_file_picture, "field \'icon\'");
        // name needs the TextView type, so it goes through castView; icon and bg are kept as plain
        // Views.
        holder.name = finder.castView(finder.findRequiredView(source, R.id.tv_file_name, "field \'name\'"), R.id.tv_file_name, "field \'name\'");
        holder.bg = finder.findRequiredView(source, R.id.background, "field \'bg\'");
    }

    public void unbind(CommonFileFragment.CommonViewHolder holder) {
        holder.icon = null;
        holder.name = null;
        holder.bg = null;
    }
}
