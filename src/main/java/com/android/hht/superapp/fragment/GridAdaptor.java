/*
 * Supplies the five icon-and-label cells of the teaching menu grid; each cell's image and text
 * come from two parallel resource arrays indexed by position, and cells are inflated through the
 * owning fragment's inflater.
 */
package com.android.hht.superapp.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;

class GridAdaptor extends BaseAdapter{
    /**
     * Both arrays must keep the same order and length, since getCount reads only this one while
     * bindData indexes both by position.
     */
    private int[] items_desc = {R.string.menu_hhhome, R.string.menu_zyk,
            R.string.menu_zydj, R.string.menu_khsc, R.string.menu_kjhb };
    private int[] items_img = { R.drawable.menu_hhhome, R.drawable.menu_zyk,
            R.drawable.menu_zydj, R.drawable.menu_khsc, R.drawable.menu_kjhb };
    final TeachFragment fragment;
    
    GridAdaptor(TeachFragment frag){
        fragment = frag;
    }


    private void bindData(View v, int position){
        ImageView imageView = (ImageView)v.findViewById(R.id.item_img);
        TextView decriptionTv = (TextView) v.findViewById(R.id.item_tv);
        imageView.setImageResource(items_img[position]);
        decriptionTv.setText(items_desc[position]);
    }
    
    @Override
    public int getCount() {
        return items_desc.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on each call and relies on fragment.mInflater, which TeachFragment
        // sets in onCreateView before attaching this adapter.
        View v = fragment.mInflater.inflate(R.layout.menu_normal_item_layout, parent,
                false);
        bindData(v, position);
        return v;
    }
    
}
