/*
 * Province, city and workplace picker dialog that reports each choice to a
 * ConvenienceServicesActivity. setArea must load provinces first. A province click fills the city
 * grid. A city click asks the activity to download workplaces, and initWorkplace shows them. A
 * workplace click writes "province city workplace" into an optional TextView and closes the
 * dialog. Each grid click is forwarded to the activity with its position.
 */
package kankan.wheel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.ConvenienceServicesActivity;
import com.zendeto.estock.enity.AreaResponseList;
import com.zendeto.estock.enity.WegInstResponseList;

import java.util.ArrayList;
import java.util.List;

public class AreaDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context context;
	private GridView gvProvince,gvCity,gvWorkplace;
	private AreaAdapter areaAdapter;
	private LinearLayout llCity,llWork;
	private ConvenienceServicesActivity activity;
	private AreaResponseList.Area area;
	private WegInstResponseList wegInstList;
	private TextView tv;
	private CityAdapter cityAdapter;
	private WorkplaceAdapter workplaceAdapter;
	private String sProvince="";
	private String sCity="";
	private String sWorkplace="";
	private List<AreaResponseList.Area> arrAreas=new ArrayList<AreaResponseList.Area>();
	public AreaDialog(Context context) {
		super(context,R.style.dialog_area);
		setContentView(R.layout.pop_area);
		this.context=context;
		// Throws ClassCastException unless the dialog is created with a
		// ConvenienceServicesActivity as its context.
		activity=(ConvenienceServicesActivity) context;
		initView();
	}
	private void initView(){
		findViewById(R.id.btn_close).setOnClickListener(this);
		gvProvince=(GridView) findViewById(R.id.gv_province);
		gvCity=(GridView) findViewById(R.id.gv_city);
		gvWorkplace=(GridView) findViewById(R.id.gv_workplace);
		llCity=(LinearLayout) findViewById(R.id.ll_city);
		llWork=(LinearLayout) findViewById(R.id.ll_work);
		// Only the province grid is visible at first; the lower rows appear as choices are made.
		llCity.setVisibility(View.GONE);
		llWork.setVisibility(View.GONE);
		gvProvince.setOnItemClickListener(this);
		gvCity.setOnItemClickListener(this);
		gvWorkplace.setOnItemClickListener(this);
	}
	/**
	 * Must be called before any province click, because onItemClick uses areaAdapter without a
	 * null check.
	 */
	public void setArea(List<AreaResponseList.Area> list){
		arrAreas=list;
		areaAdapter=new AreaAdapter(context, list);
		gvProvince.setAdapter(areaAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			// Guards against dismissing an already closed dialog.
			if(isShowing()) dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves all three grids, so the grid's view id tells which level was
		// clicked.
		switch (parent.getId()) {
		case R.id.gv_province:
			area=areaAdapter.checkItem(position);
			activity.onAreaChanged(position);
			sProvince=area.getName();
			// A new adapter per province clears the previous city highlight. sCity and sWorkplace
			// keep their old text until new picks overwrite them.
			cityAdapter=new CityAdapter(context, area.getCityList());
			gvCity.setAdapter(cityAdapter);
			llCity.setVisibility(View.VISIBLE);
			// Hidden because the workplace list belongs to the previously chosen city.
			llWork.setVisibility(View.GONE);
			break;
		case R.id.gv_city:
			AreaResponseList.Area.City city=cityAdapter.checkItem(position);
			activity.onCityChanged(position);
			sCity=city.getName();
			// the workplace list arrives later through initWorkplace
			activity.getWegDownloadInstInfo(sCity);
			break;
		case R.id.gv_workplace:
			// workplaceAdapter is only created by initWorkplace, so this branch needs that call to
			// have happened first.
			WegInstResponseList.WegInst wegInst=workplaceAdapter.checkItem(position);
			activity.onWorkChanged(position);
			sWorkplace=wegInst.getWiliName();
			// The callback TextView is optional; without one, the choice reaches the activity only
			// through onWorkChanged.
			if(tv!=null) tv.setText(getStr());
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows both lower rows so the city grid stays visible above the new workplace grid.
	 */
	public void initWorkplace(WegInstResponseList wegInstList) {
		this.wegInstList=wegInstList;
		workplaceAdapter=new WorkplaceAdapter(context, wegInstList.getWegInstList());
		gvWorkplace.setAdapter(workplaceAdapter);
		llCity.setVisibility(View.VISIBLE);
		llWork.setVisibility(View.VISIBLE);
	}
	
	public String getStr(){
		// With province "A", city "B" and workplace "C", this returns "A B C".
		return String.format("%s %s %s",sProvince,sCity,sWorkplace);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public void show() {
		// Reopening always starts at the province grid. The adapters' highlights and the stored
		// names survive dismiss and show.
		llCity.setVisibility(View.GONE);
		llWork.setVisibility(View.GONE);
		super.show();
	}

	public void setCallBackTextView(TextView tv) {
		this.tv=tv;
	}

}
