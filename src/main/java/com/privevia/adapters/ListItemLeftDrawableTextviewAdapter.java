/*
 * Fills each list row with an item's title and a left-side icon, applying one text appearance
 * style, given at construction, to every row. getView reuses a recycled row when one is passed in
 * and inflates the supplied layout otherwise. It then finds the text view by a fixed id, so that
 * layout must contain R.id.li_left_drawable_txt.
 */
package com.privevia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privevia.items.LeftDrawableTextviewItem;
import com.privevia.thefoodmirror.R;

import java.util.List;

/**
 * Adapter ListItemLeftDrawableTextviewAdapter
 * Permite crear un listado de items con el icono a la izquierda y su texto a la derecha 
 */
public class ListItemLeftDrawableTextviewAdapter extends ArrayAdapter<LeftDrawableTextviewItem> {
	
	private int mLayoutResourceId;
	private int mStyle;
	
    public ListItemLeftDrawableTextviewAdapter(Context context, int layoutResourceId, List<LeftDrawableTextviewItem> data, int style) {
        super(context, layoutResourceId, data);
        mLayoutResourceId = layoutResourceId;
        mStyle = style;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        if (convertView == null)
        {
        	convertView = LayoutInflater.from(getContext()).inflate(mLayoutResourceId, null);
        }
        
        LeftDrawableTextviewItem item = getItem(position);
        
        if(item != null)
        {
        	TextView txt = (TextView)convertView.findViewById(R.id.li_left_drawable_txt);
        	// The style is applied again on every bind, so a recycled row always ends up with the
        	// adapter's style.
        	txt.setTextAppearance(getContext(), mStyle);
        	// The item's drawable id goes in the left slot, and the zeros leave the top, right and
        	// bottom empty; the intrinsic-bounds variant sizes the icon to its own dimensions.
        	txt.setCompoundDrawablesWithIntrinsicBounds(item.getDrawable(), 0, 0, 0);
            txt.setText(item.getTitle());
        }        

        return convertView;
    }
}
