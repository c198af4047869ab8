/*
 * Backs a list widget with one row per EQValues.soundEffect entry, each row a TextView showing
 * that preset name, with rows reused through a tag holder.
 */
package com.lanrilor.earsbassboost.mp3volumer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PresetEQAdapter extends BaseAdapter{
	
	private Context context = null;

	public PresetEQAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
	
		return EQValues.soundEffect.length;
	}

	@Override
	public Object getItem(int position) {
		
		// The item is the position itself, not the preset name.
		return position;
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row already carries its Holder as tag, so only new rows are inflated and
		// looked up.
		Holder holder = null;
		if(convertView != null){
			holder = (Holder)convertView.getTag();
		} else{
			convertView = LayoutInflater.from(context)
			.inflate(R.layout.item_peset_item, null);
			holder = new Holder();
			holder.eqName = convertView.findViewById(R.id.eqName);
			
			convertView.setTag(holder);
		}
		holder.eqName.setText(EQValues.soundEffect[position]);
		
		return convertView;
	}
	
	class Holder {
		TextView eqName;
	}

}
