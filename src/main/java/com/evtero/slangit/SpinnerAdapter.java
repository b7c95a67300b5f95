/*
 * An array adapter that takes its items from a caller-supplied list of text size labels instead of
 * from ArrayAdapter's own storage, which is why count, item and ID are overridden. Each dropdown
 * row is drawn at the size it names, and white text is used when colors are inverted.
 */
package com.evtero.slangit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtero.slangit.helper.SettingsHelper;

import java.util.ArrayList;

class SpinnerAdapter extends ArrayAdapter
{
    Context context;
    ArrayList<String> textSizes;
    boolean shouldInvertColors;

    public SpinnerAdapter(Context context, int resource, ArrayList<String> textSizes, boolean shouldInvertColors)
    {
        // No objects are passed to the superclass, so getCount and getItem must read textSizes.
        super(context, resource);
        this.context = context;
        this.textSizes = textSizes;
        this.shouldInvertColors = shouldInvertColors;
    }

    @Override
    public int getCount()
    {
        return textSizes.size();
    }

    @Override
    public Object getItem(int position)
    {
        return textSizes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call, whatever convertView holds.
        convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(textSizes.get(position));

        if (shouldInvertColors)
        {
            // Without inversion, the text keeps the layout's default color.
            textView.setTextColor(Color.WHITE);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
        TextView textView = convertView.findViewById(android.R.id.text1);
        // Each option previews its own size, which works only while list positions match size
        // indexes.
        textView.setTextSize(SettingsHelper.getTextSizeInPx(position));
        textView.setText(textSizes.get(position));

        if (shouldInvertColors)
        {
            textView.setTextColor(Color.WHITE);
        }

        // Sets a fixed height in pixels so that rows with large text still fit.
        textView.setHeight(80);
        return convertView;
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the ID, so IDs stay equal to size indexes.
        return position;
    }
}
