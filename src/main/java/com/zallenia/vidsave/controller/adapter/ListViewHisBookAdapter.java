/*
 * Shows stored history or bookmark entries as list rows, each with a title, a URL, a tappable area
 * that returns the URL to the calling activity, and a delete button. getView binds each row from
 * the listItems list. One click handler finishes the host activity with the URL in a result
 * intent. The other removes the entry through HisBookHelper and then from the list. The adapter
 * edits the very list passed to its constructor, so the caller's list reflects each deletion.
 */
package com.zallenia.vidsave.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallenia.vidsave.R;
import com.zallenia.vidsave.controller.database.HisBookHelper;
import com.zallenia.vidsave.model.URLItem;

import java.util.ArrayList;

public class ListViewHisBookAdapter extends BaseAdapter {

    /**
     * Held as an Activity rather than a plain Context because finishWithResult calls setResult and
     * finish on it.
     */
    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<URLItem> listItems;

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        LinearLayout llFinish;
        TextView tvTitle;
        TextView tvUrl;
        RelativeLayout rlDelete;
    }

    public ListViewHisBookAdapter(Activity context, ArrayList<URLItem> listItems) {
        this.context = context;
        this.listItems = listItems;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates only when ListView has no recycled row to hand over; otherwise the holder comes
        // back from the tag set below.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.listview_hisbook_layout, null);

            holder = new ViewHolder();
            holder.llFinish = convertView.findViewById(R.id.ll_finish);
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.tvUrl = convertView.findViewById(R.id.tv_url);
            holder.rlDelete = convertView.findViewById(R.id.rl_delete);

            convertView.setTag(holder);

        }
        else holder = (ViewHolder) convertView.getTag();

        final URLItem item = listItems.get(position);

        // Listeners are set on every call, not only at inflation, because a recycled row must act
        // on the item at its new position.
        holder.llFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult(item);
            }

        });

        holder.tvTitle.setText(item.getTitle());

        holder.tvUrl.setText(item.getUrl());

        holder.rlDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delete(item);
            }

        });

        return convertView;
    }

    private void finishWithResult(URLItem item) {

        Intent intent = new Intent();

        // The extra key tells the caller which list the URL came from: a bookmark returns under
        // resultUrlBookmarks, a history entry under resultUrlHistory.
        if (item.isBookmark()) intent.putExtra("resultUrlBookmarks", item.getUrl());
        else intent.putExtra("resultUrlHistory", item.getUrl());

        context.setResult(Activity.RESULT_OK, intent);

        context.finish();

    }

    private void delete(URLItem item) {

        boolean deleted = HisBookHelper.getInstance(context).delete(item);

        // The list is changed only after the database row is gone, so the screen drops an entry
        // only once storage has; notifyDataSetChanged then makes the ListView call getCount and
        // getView again.
        if (deleted) {

            listItems.remove(item);
            notifyDataSetChanged();

            Toast.makeText(context, context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();

        }

        else
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
    }

    public Object getItem(int position) {
        return listItems.get(position);
    }

    public int getCount() {
        return listItems.size();
    }

    /**
     * The position doubles as the id, so the ids of later rows shift down when an entry above them
     * is deleted.
     */
    public long getItemId(int position) {
        return position;
    }

}
