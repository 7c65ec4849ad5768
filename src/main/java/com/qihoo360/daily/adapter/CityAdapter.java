/*
 * Lists cities with a '#' plus A–Z fast-scroll index, and can show a letter header on the row
 * where each letter begins. The constructor scans the list once and records, per index letter, the
 * position of the first city whose spelling starts with that letter. getPositionForSection turns
 * that into a list position shifted by the caller's extra header lines, while getView compares raw
 * positions against the same table to decide which rows show a letter. Header letters are
 * suppressed while indexVisible is true.
 */
package com.qihoo360.daily.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.City;

import java.util.Arrays;
import java.util.List;

public class CityAdapter extends ArrayAdapter<City> implements SectionIndexer {
    /**
     * The position of each character here is the section index used by sectionPositions and
     * getSections.
     */
    private String indexChars = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private int[] sectionPositions;
    /**
     * The number of rows placed before the cities, added to every jump target.
     */
    private int offset;
    private boolean indexVisible;
    private List<City> cities;

    /**
     * The last jump target returned, reused when a letter has no cities.
     */
    private int lastPosition;


    public CityAdapter(Context context, List<City> list, int extraLines) {
        super(context, R.layout.city_item, R.id.tv_city_name, list);
        this.cities = list;
        this.offset = extraLines;
        this.sectionPositions = new int[indexChars.length()];
        // -100 marks a letter with no cities. '#' is set to -1 to mean the very top, and 'A' is
        // preset to position 0.
        Arrays.fill(sectionPositions, -100);
        sectionPositions[0] = -1;
        sectionPositions[1] = 0;

        // The scan starts at 'a', so a leading run of 'a' cities records nothing new; the preset
        // position 0 covers them. Spellings whose first character matches no index letter leave
        // both the table and fchar unchanged.
        char fchar = 'a';
        for (int i = 0; i < list.size(); i++) {
            char newChar = list.get(i).getCitySpell().charAt(0);
            if (fchar != newChar) {
                int index = indexOfLetter(newChar);
                if (index != -100) {
                    // Each change of first letter overwrites the slot, so in a list sorted by
                    // spelling this holds the first city of each letter.
                    sectionPositions[index] = i;
                    fchar = newChar;
                }
            }
        }
    }

    private int indexOfLetter(char letter) {
        for (int i = 0; i < indexChars.length(); i++) {
            // Only lowercase initials match, because index letters are lowered before the
            // comparison.
            if (letter == Character.toLowerCase(indexChars.charAt(i))) {
                return i;
            }
        }
        return -100;
    }

    public void setIndexVisible(boolean visible) {
        indexVisible = visible;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int index = sectionPositions[sectionIndex];
        if(index == -1){
            return 0;
        }else if(index == -100 && lastPosition > 0){
            return lastPosition;
        }else{
            // With offset 2 and 'C' first at index 10, this returns 12 and remembers it.
            lastPosition = index + offset;
            return index + offset;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always maps back to the first section, so the highlighted index letter does not follow
        // the scroll.
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[indexChars.length()];
        for (int i = 0; i < indexChars.length(); i++) {
            sections[i] = String.valueOf(indexChars.charAt(i));
        }
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        City item = getItem(position);
        CityViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.city_item, null);
            holder = new CityViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_city_name);
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_city_letter);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getName());

        // Recycled rows may still show a letter from an earlier bind, so the header is hidden
        // before deciding again.
        holder.letterView.setVisibility(View.GONE);
        if (indexVisible) {
            return convertView;
        }
        // This uses raw positions without the offset. Position 0 always matches the preset 'A'
        // entry, so the first city gets a header.
        for (int n : sectionPositions) {
            if (position == n) {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText(String.valueOf(Character.toUpperCase(item.getCitySpell().charAt(0))));
                return convertView;
            }
        }
        return convertView;
    }
}
