/*
 * String adapter for a spinner that styles the closed view and the drop-down rows the same way:
 * medium text appearance, the given typeface, white text, and all-caps taken from a boolean
 * resource. The two contexts have different jobs: the first is used for inflation and text
 * appearance, and resourceContext supplies the colour and the caps flag.
 */
package app.equalizer;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hearingaid.app.R;

import java.util.ArrayList;

public final class FontSpinnerAdapter extends ArrayAdapter<String> {
    public final Typeface typeface;
    public final Context resourceContext;

    public FontSpinnerAdapter(Context context, ArrayList items, Typeface typeface, Context resourceContext) {
        super(context, android.R.layout.simple_spinner_item, items);
        this.typeface = typeface;
        this.resourceContext = resourceContext;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The base drop-down view inflates simple_spinner_item, because ArrayAdapter uses the
        // constructor's layout for drop-downs too, and that layout's root is a TextView, so the
        // cast holds.
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        // The appearance is applied first so that the white colour set afterwards is not
        // overwritten by the appearance's own colour.
        textView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        textView.setTypeface(this.typeface);
        textView.setTextColor(this.resourceContext.getResources().getColor(android.R.color.white));
        textView.setAllCaps(this.resourceContext.getResources().getBoolean(R.bool.spinner_all_caps));
        return textView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner view is built through the drop-down path as well, so both look
        // identical.
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        textView.setTypeface(this.typeface);
        textView.setTextColor(this.resourceContext.getResources().getColor(android.R.color.white));
        textView.setAllCaps(this.resourceContext.getResources().getBoolean(R.bool.spinner_all_caps));
        return textView;
    }
}
