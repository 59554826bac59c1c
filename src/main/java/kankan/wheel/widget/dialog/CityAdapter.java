/*
 * Backs the city grid. It reuses recycled cells, shows each city's name, and colors the one chosen
 * through checkItem in the forget color and the rest in the text color. getItem returns null and
 * getItemId returns 0, so the selected city is obtained only from checkItem's return value.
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
import java.util.List;

public class CityAdapter extends BaseAdapter{
	private Context context;
	/**
	 * -1 matches no position, so no city is highlighted until checkItem runs.
	 */
	private int checkId=-1;
	private List<AreaResponseList.Area.City> arrCities=new ArrayList<AreaResponseList.Area.City>();
	public CityAdapter(Context context,List<AreaResponseList.Area.City> arrCities){
		this.context=context;
		this.arrCities=arrCities;
	}
	@Override
	public int getCount() {
		return arrCities.size();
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
		// Inflates only when the grid has no recycled cell to reuse.
		if(convertView==null)
			convertView=LayoutInflater.from(context).inflate(R.layout.item_pop_area, null);
		// Found by id, so this works whether pop_item_bg is the layout root or a child of it.
		TextView tv=(TextView) convertView.findViewById(R.id.pop_item_bg);
		tv.setText(arrCities.get(position).getName());
		if(checkId==position){
			tv.setTextColor(context.getResources().getColor(R.color.forget));
		}else{
			tv.setTextColor(context.getResources().getColor(R.color.text));
		}
		return convertView;
	} 
	/**
	 * Records the selection and triggers a redraw before reading the list. An out-of-range
	 * position still changes checkId, then throws from get.
	 */
	public AreaResponseList.Area.City checkItem(int position){
		checkId=position;
		notifyDataSetChanged();
		return arrCities.get(position);
	}
	public int getCheckId() {
		return checkId;
	}
}
