package com.easemob.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.easemob.chat.R;
import com.easemob.easeui.MessageHelper;
import com.galbeto.fauna.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures, newest first, in a grid; a tap hands the picture's path back to the
 * opening screen (extra "path", RESULT_OK).
 */
public class ImageGridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> paths = new ArrayList<>();
        // query can return null, and then the grid is simply empty.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column requested, which holds the file path.
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView grid = (GridView) inflater.inflate(R.layout.em_image_grid_fragment, container, false);
        // Resource id 0 is never inflated, because getView is overridden and builds its own item
        // view.
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused when the grid passes one, so only new cells inflate
                // em_image_grid_item.
                ImageView image = convertView != null ? (ImageView) convertView
                        : (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.em_image_grid_item, parent, false);
                GlideUtil.getInstance().loadImage(getContext(), "file://" + getItem(position), image, MessageHelper.smallOptions());
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // paths is the same list the adapter shows, so position maps straight to the
                // tapped picture.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("path", paths.get(position)));
                getActivity().finish();
            }
        });
        return grid;
    }
}
