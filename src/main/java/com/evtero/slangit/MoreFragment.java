/*
 * Builds the settings screen. It picks the normal or inverted layout from the stored color
 * setting, then wires up a switch for inverted colors and a spinner for text size. Both controls
 * write each change straight through the shared SettingsHelper instance. The layout is chosen only
 * once, in onCreateView, so after the color switch changes, the hosting MainActivity is asked to
 * reset this screen. Spinner positions double as text size indexes, so the string array and the
 * size enum must list sizes in the same order.
 */
package com.evtero.slangit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.evtero.slangit.helper.SettingsHelper;

import java.util.ArrayList;

public class MoreFragment extends Fragment
{
    public MoreFragment()
    {
        // Empty constructor required for fragment subclasses
    }

    public static MoreFragment newInstance()
    {
        return new MoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Keeps this fragment instance across configuration changes such as rotation instead of
        // recreating it.
        setRetainInstance(true);

        final SettingsHelper settingsHelper = SettingsHelper.getInstance(getActivity());
        boolean shouldInvertColors = settingsHelper.shouldInvertColors();

        int layoutId = shouldInvertColors ? R.layout.fragment_more_inverted : R.layout.fragment_more;
        View v = inflater.inflate(layoutId, container, false);

        Switch invertColorSwitch = v.findViewById(R.id.invert_colors_switch);
        invertColorSwitch.setChecked(shouldInvertColors);
        invertColorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                settingsHelper.setShouldInvertColors(isChecked);
                // The reset is requested only when hosted by MainActivity; any other host still
                // gets the setting saved but keeps the layout inflated earlier.
                if (getActivity() instanceof MainActivity)
                {
                    ((MainActivity)getActivity()).resetMoreFragment();
                }
            }
        });

        Spinner textSizeSpinner = v.findViewById(R.id.text_size_spinner);

        ArrayList<String> spinnerItems = new ArrayList<String>();
        // The entries are copied into a list because SpinnerAdapter reads its items from that list
        // rather than from ArrayAdapter's own storage.
        String[] textSizeArray = getActivity().getResources().getStringArray(R.array.text_sizes);
        for (String value : textSizeArray)
        {
            spinnerItems.add(value);
        }

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerItems, shouldInvertColors);
        textSizeSpinner.setAdapter(spinnerAdapter);
        // Preselects the stored size by its enum ordinal, e.g. the third size constant selects the
        // third array entry.
        textSizeSpinner.setSelection(settingsHelper.getTextSize().ordinal());
        textSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Stores the raw position, so position 0 maps back to the first size, matching the
                // ordinal used above.
                settingsHelper.setTextSize(position);
            }

            public void onNothingSelected(AdapterView<?> adapterView)
            {
                // Do nothing
            }
        });

        return v;
    }
}
