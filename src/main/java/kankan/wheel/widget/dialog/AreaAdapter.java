/*
 * Backs the province grid: each cell shows one area name. checkItem records the chosen position
 * and triggers a redraw, so the chosen cell is drawn in the forget color and every other cell in
 * the text color. getItem returns null and getItemId returns 0, so callers get the chosen area
 * only from checkItem's return value.
 */
package kankan.wheel.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.enity.AreaResponseList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaAdapter extends BaseAdapter{
	private Context context;
	/**
	 * -1 matches no position, so until checkItem runs, every cell uses the normal text color.
	 */
	private int checkId=-1;
	private List<AreaResponseList.Area> arrAreas=new ArrayList<AreaResponseList.Area>();
	/**
	 * Maps each position to the last view returned for it; each getView call overwrites the entry
	 * for that position.
	 */
	private HashMap<Integer, View> hashMap=new HashMap<Integer,View>();
	private List<View> arrViews=new ArrayList<View>();
	public AreaAdapter(Context context,List<AreaResponseList.Area> arrAreas){
		this.context=context;
		this.arrAreas=arrAreas;
	}
	@Override
	public int getCount() {
		return arrAreas.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView=null;
		if(convertView==null){
			  // Casts the inflated root itself to TextView, so item_pop_area's root must be a
			  // TextView for this adapter.
			  textView=(TextView) LayoutInflater.from(context).inflate(R.layout.item_pop_area, null);
		}else{
			textView=(TextView) convertView;
		}
		textView.setText(arrAreas.get(position).getName());
		if(checkId==position){
			textView.setTextColor(context.getResources().getColor(R.color.forget));
		}else{
			textView.setTextColor(context.getResources().getColor(R.color.text));
		}
		hashMap.put(position, textView);
		return  textView;
	} 
	/**
	 * Sets the selection before reading the list. A position outside 0..size-1 still changes
	 * checkId and then throws from get.
	 */
	public AreaResponseList.Area checkItem(int position){
		checkId=position;
		notifyDataSetChanged();
		return arrAreas.get(position);
	}
	
	public int getCheckId() {
		return checkId;
	}
	
}
