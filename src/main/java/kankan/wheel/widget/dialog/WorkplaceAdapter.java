/*
 * Backs the workplace grid. Each cell shows one workplace's getWiliName, and the cell chosen
 * through checkItem is colored with the forget color while the others use the text color. getItem
 * returns null and getItemId returns 0, so the chosen workplace is obtained only from checkItem's
 * return value.
 */
package kankan.wheel.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.enity.WegInstResponseList;

import java.util.ArrayList;
import java.util.List;

public class WorkplaceAdapter extends BaseAdapter{
	private Context context;
	/**
	 * -1 matches no position, so no workplace is highlighted until checkItem runs.
	 */
	private int checkId=-1;
	private List<WegInstResponseList.WegInst> wegInstList=new ArrayList<WegInstResponseList.WegInst>();
	public WorkplaceAdapter(Context context,List<WegInstResponseList.WegInst> wegInstList){
		this.context=context;
		this.wegInstList=wegInstList;
	}
	@Override
	public int getCount() {
		return wegInstList.size();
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
		// Reuses the recycled cell when there is one and inflates item_pop_area only when there is
		// not.
		if(convertView==null)
			convertView=LayoutInflater.from(context).inflate(R.layout.item_pop_area, null);
		// Looked up by id, so this works whether pop_item_bg is the layout root or a nested view.
		TextView tv=(TextView) convertView.findViewById(R.id.pop_item_bg);
		tv.setText(wegInstList.get(position).getWiliName());
		if(checkId==position){
			tv.setTextColor(context.getResources().getColor(R.color.forget));
		}else{
			tv.setTextColor(context.getResources().getColor(R.color.text));
		}
		return convertView;
	}
	/**
	 * Redraws so the new choice is recolored, then returns the chosen workplace. A position
	 * outside the list still changes checkId before get throws.
	 */
	public WegInstResponseList.WegInst checkItem(int position){
		checkId=position;
		notifyDataSetChanged();
		return wegInstList.get(position);
	}
	public int getCheckId() {
		return checkId;
	}

}
