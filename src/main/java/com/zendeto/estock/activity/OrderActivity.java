/*
 * Shows the signed-in user's orders one page at a time, with a radio group that filters the loaded
 * page into complete or incomplete orders and a footer for moving between pages. getOrders sends
 * "queryOrders" with the current page and a size of five in the background and stores the reply in
 * orderList. taskSuccess or taskFail then refreshes the list, footer and progress view, or rolls
 * back the page number. Tapping a row toggles its expansion panel and fetches "getOrderDetail" for
 * that row's order. initOrder turns the reply into an Order subtype, and setOrder uses reflection
 * to render the order's non-empty fields as label and value rows.
 */
package com.zendeto.estock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.ConvenienceServiceOrder;
import com.zendeto.estock.enity.OrdeList;
import com.zendeto.estock.enity.Order;
import com.zendeto.estock.enity.OrderDetail;
import com.zendeto.estock.enity.Response;
import com.zendeto.estock.enity.TrainOrder;
import com.zendeto.estock.enity.TransSchoolOrder;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.LogUtil;
import com.zendeto.estock.utils.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 交易记录列表(带分页);
 * 
 */
public class OrderActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private static final String ACTION = "com.zendeto.estock.activity.OrderActivity";

	private Button btnDelete;
	private ListView listView;

	private RadioGroup radioGroup;

	private View footerView;
	private TextView footerViewNextPage;
	private TextView footerViewPrePage;
	private TextView footerViewTip;

	/**
	 * List and detail requests use separate tasks, so one can run while the other is pending, and
	 * taskSuccess tells them apart by reference.
	 */
	private GenericTask getOrderTask;
	private GenericTask getOrderDetailTask;

	/**
	 * Created on the first successful list load, so a null adapter means no page has been shown
	 * yet.
	 */
	private Adapter adapter;

	private PopupWindow showOrder;
	private Order order;

	private LinearLayout orderItems;
	private int page = 1;
	/**
	 * page is the page being requested and shownPage is the page last loaded; taskFail copies
	 * shownPage back into page.
	 */
	private int shownPage = 1;// 列表显示的页，翻页失败时退回此页
	private int count = 5;
	/**
	 * Total page count, where 0 means not yet known; taskSuccess computes it only while it is
	 * still 0.
	 */
	private int pages = 0;

	private OrdeList orderList;
	private OrdeList.Order selectOrder;
	/**
	 * The same list instance is handed to the adapter, so it must be refilled in place rather than
	 * reassigned.
	 */
	private List<OrdeList.Order> arrOrders = new ArrayList<OrdeList.Order>();
	private List<Order> arrOrdersDetails = new ArrayList<Order>();
	// 订单是否完成标志;
	private boolean bOrderComplete = true;
	// 是否开启删除
	private boolean bDelete = false;

	/**
	 * Dispatches on which task finished: the list task refreshes the page and footer, and any
	 * other task opens the detail popup.
	 */
	@Override
	protected void taskSuccess(GenericTask task) {
		super.taskSuccess(task);
		if (task == getOrderTask) {
			shownPage = page;
			if (pages == 0) {
				// 注意转化;
				try {
					// Pages are rounded up, so a total of 12 with count 5 gives 12 / 5 = 2, plus 1
					// for the remainder of 2, which is 3 pages. If the total does not parse, pages
					// stays 0 and the next success tries again.
					int total = Integer.parseInt(orderList.getTotal());
					pages = total / count;
					if (total % count > 0)
						++pages;
				} catch (Exception e) {
				}
			}

			if (adapter == null) {
				adapter = new Adapter(arrOrders);

				// The footer is added before setAdapter because ListView on older platform
				// versions rejects footers once an adapter is set.
				listView.addFooterView(getFooterView());
				listView.setAdapter(adapter);

				notifyListChanged();
			} else {
				notifyListChanged();
			}

			showFooterView();

			this.findViewById(R.id.progress).setVisibility(View.GONE);
		} else {
			showOrder();
		}
	}

	/**
	 * Refills the adapter's shared list from the currently loaded page, taking either the complete
	 * or the incomplete subset according to the radio selection. No new request is made.
	 */
	private void notifyListChanged() {
		arrOrders.clear();
		arrOrders.addAll(bOrderComplete ? orderList.orderListComplete : orderList.orderListNoComplete);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void taskFail(GenericTask task) {
		super.taskFail(task);
		// A failed page turn restores the last page that loaded, so page numbers and footer state
		// still match what is on screen.
		if (task == getOrderTask)
			page = shownPage;

		this.findViewById(R.id.progress).setVisibility(View.GONE);
	}

	public static Intent createIntent() {
		return new Intent(ACTION);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_list);

		init();
	}

	/**
	 * Wires the views and starts the first page load, so the list appears without any user action.
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.list);
		radioGroup = (RadioGroup) findViewById(R.id.rdgroup);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(clickListener);

		radioGroup.setOnCheckedChangeListener(this);
		getOrders();

	}

	/**
	 * Inflates the footer once and hooks its previous and next labels to getPre and getNext. The
	 * returned view is kept in fields that showFooterView updates later.
	 */
	private View getFooterView() {
		footerView = LayoutInflater.from(this).inflate(
				R.layout.order_list_footer, null);

		footerViewNextPage = (TextView) footerView.findViewById(R.id.nextPage);
		footerViewPrePage = (TextView) footerView.findViewById(R.id.prePage);
		footerViewTip = (TextView) footerView.findViewById(R.id.tip);

		footerViewNextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getNext();
			}
		});

		footerViewPrePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getPre();
			}
		});

		return footerView;
	}

	/**
	 * 控制是否显示下一页和上一页;
	 */
	private void showFooterView() {
		// Before the first successful load the footer does not exist, so calling this then does
		// nothing.
		if (footerView != null) {
			log("pages sssssssF   " + pages);
			footerViewTip.setText("第" + page + "页");
			// A single page hides the footer entirely. The last-page check comes before the
			// first-page check, so with pages = 2 and page = 2 only "previous" stays enabled. When
			// pages is still 0, page 1 falls through to the first-page branch.
			if (pages == 1) {
				footerView.setVisibility(View.GONE);
			} else if (page == pages) {
				footerViewTip.setVisibility(View.VISIBLE);
				footerViewTip.setText("最后一页");
				footerViewNextPage.setTextColor(Color.GRAY);
				footerViewPrePage.setTextColor(Color.BLACK);
				footerViewNextPage.setEnabled(false);
				footerViewPrePage.setEnabled(true);
			} else if (page == 1) {
				footerViewTip.setVisibility(View.VISIBLE);
				footerViewTip.setText("首页");
				footerViewPrePage.setTextColor(Color.GRAY);
				footerViewNextPage.setTextColor(Color.BLACK);
				footerViewNextPage.setEnabled(true);
				footerViewPrePage.setEnabled(false);
			} else {
				footerViewTip.setVisibility(View.VISIBLE);
				footerViewPrePage.setTextColor(Color.BLACK);
				footerViewNextPage.setTextColor(Color.BLACK);
				footerViewNextPage.setEnabled(true);
				footerViewPrePage.setEnabled(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows the spinner and starts a list request unless one is still running. The background code
	 * reads page when it runs, so getNext and getPre change page before calling this.
	 */
	private void getOrders() {
		this.findViewById(R.id.progress).setVisibility(View.VISIBLE);

		if (GenericTask.canRun(getOrderTask)) {
			getOrderTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					errorMsg = null;
					try {
						// Page number and page size are sent as strings in a fixed positional
						// order after the user number.
						orderList = new OrdeList(
								getApi().getApi(
										"queryOrders",
										new String[] {
												getUserNum(),
												page + "", count + "" }));

						if (orderList != null) {
							String msgCode = orderList.getMsgCode();

							// Only message code "1001" with at least one order counts as success.
							// An empty list becomes the "no records" error, and any other code
							// takes its message from getFailInfo(); errorMsg is cleared when the
							// request starts, so no earlier failure's text shows.
							if (!StringUtil.isNull(msgCode)
									&& msgCode.equals("1001")) {
								if (orderList.getOrderList() != null
										&& orderList.getOrderList().size() > 0) {
									return TaskResult.OK;
								} else {
									errorMsg = "没有交易记录";
								}

							}

							if (StringUtil.isNull(errorMsg)) {
								errorMsg = orderList.getFailInfo();
							}

						}

						// FAILED covers both a non-success reply and a null parse result, while
						// IO_ERROR is returned only for an HttpException.
						return TaskResult.FAILED;
					} catch (HttpException e) {
						e.printStackTrace();
						errorMsg = e.getMessage();
					}

					return TaskResult.IO_ERROR;
				}

			};
			getTaskManager().addTask(getOrderTask);
			getOrderTask.setListener(getTaskListener());
			getOrderTask.execute((TaskParams[]) null);
		}
	}

	/**
	 * Creates the full-screen detail popup on first use and binds its container through initOrder.
	 * On later calls it only re-shows the popup if it was dismissed, and it always refills it
	 * through setOrder.
	 */
	private void showOrder() {
		if (showOrder == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_detail, null);
			showOrder = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			showOrder
					.setAnimationStyle(R.style.key_popwindow_anim_style);
			showOrder.setOutsideTouchable(false);
			showOrder.showAtLocation((View) this.findViewById(R.id.root),
					Gravity.CENTER, -10, -10);

			initOrder();

			showOrder.update();
		}

		if (!showOrder.isShowing()) {
			showOrder.showAtLocation((View) this.findViewById(R.id.root),
					Gravity.CENTER, -10, -10);
		}

		setOrder();

	}

	/**
	 * Makes two reflective passes over the current order. The first covers fields declared on
	 * Order itself, skipping FieldDesc, and the second covers fields declared on the runtime
	 * subtype. Each field name is turned into a getter, so "amount" becomes getAmount(), and that
	 * getter must exist and return a String. A null or empty value, the value "0", or a field
	 * without a description from getFieldDesc adds no row. Any reflection exception stops the
	 * remaining rows and is only printed.
	 */
	private void setOrder() {
		if (order == null) {
			return;
		}

		orderItems.removeAllViews();

		try {
			Field[] fields = Class.forName(Order.class.getName())
					.getDeclaredFields();
			for (int i = 0; i < fields.length; ++i) {
				Field field = fields[i];
				String name = field.getName();
				String methodName = "get" + name.substring(0, 1).toUpperCase()
						+ name.substring(1);

				if (name.equalsIgnoreCase("FieldDesc"))
					continue;

				Method method = Order.class.getMethod(methodName);
				String valueStr = (String) method.invoke(order);

				if (!StringUtil.isNull(valueStr) && !valueStr.equals("0")) {
					String des = order.getFieldDesc(name);

					if (!StringUtil.isNull(des)) {
						View item = getLayoutInflater().inflate(
								R.layout.pay_item, null);
						TextView key = (TextView) item.findViewById(R.id.key);
						TextView value = (TextView) item
								.findViewById(R.id.value);

						key.setText(des + ":");
						value.setText(valueStr);
						orderItems.addView(item);
					}

				}
			}

			fields = Class.forName(order.getClass().getName())
					.getDeclaredFields();
			for (int i = 0; i < fields.length; ++i) {
				Field field = fields[i];
				String name = field.getName();
				String methodName = "get" + name.substring(0, 1).toUpperCase()
						+ name.substring(1);
				Method method = order.getClass().getMethod(methodName);
				String valueStr = (String) method.invoke(order);

				if (!StringUtil.isNull(valueStr) && !valueStr.equals("0")) {
					String des = order.getFieldDesc(name);

					if (!StringUtil.isNull(des)) {

						View item = getLayoutInflater().inflate(
								R.layout.pay_item, null);
						TextView key = (TextView) item.findViewById(R.id.key);
						TextView value = (TextView) item
								.findViewById(R.id.value);

						key.setText(des + ":");
						value.setText(valueStr);
						orderItems.addView(item);
					}

				}
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders the same reflective rows into a caller-supplied container, used for a row's inline
	 * expansion panel. It differs from setOrder() only in skipping the field named "money" during
	 * the subtype pass.
	 */
	private void setOrder(LinearLayout orderItems) {
		if (order == null) {
			return;
		}

		orderItems.removeAllViews();

		try {
			Field[] fields = Class.forName(Order.class.getName())
					.getDeclaredFields();
			for (int i = 0; i < fields.length; ++i) {
				Field field = fields[i];
				String name = field.getName();
				String methodName = "get" + name.substring(0, 1).toUpperCase()
						+ name.substring(1);

				if (name.equalsIgnoreCase("FieldDesc"))
					continue;

				Method method = Order.class.getMethod(methodName);
				String valueStr = (String) method.invoke(order);

				if (!StringUtil.isNull(valueStr) && !valueStr.equals("0")) {
					String des = order.getFieldDesc(name);

					if (!StringUtil.isNull(des)) {
						View item = getLayoutInflater().inflate(
								R.layout.pay_item, null);
						TextView key = (TextView) item.findViewById(R.id.key);
						TextView value = (TextView) item
								.findViewById(R.id.value);

						key.setText(des + ":");
						value.setText(valueStr);
						orderItems.addView(item);
					}

				}
			}

			fields = Class.forName(order.getClass().getName())
					.getDeclaredFields();
			for (int i = 0; i < fields.length; ++i) {
				Field field = fields[i];
				String name = field.getName();
				if (name.equalsIgnoreCase("money")) {
					continue;
				}
				String methodName = "get" + name.substring(0, 1).toUpperCase()
						+ name.substring(1);
				Method method = order.getClass().getMethod(methodName);
				String valueStr = (String) method.invoke(order);

				if (!StringUtil.isNull(valueStr) && !valueStr.equals("0")) {
					String des = order.getFieldDesc(name);

					if (!StringUtil.isNull(des)) {

						View item = getLayoutInflater().inflate(
								R.layout.pay_item, null);
						TextView key = (TextView) item.findViewById(R.id.key);
						TextView value = (TextView) item
								.findViewById(R.id.value);

						key.setText(des + ":");
						value.setText(valueStr);
						orderItems.addView(item);
					}

				}
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after the popup exists, since it reads orderItems from the popup's content view.
	 * The confirm button shares clickListener, which dismisses the popup after any click.
	 */
	private void initOrder() {
		View view = showOrder.getContentView();
		orderItems = (LinearLayout) view.findViewById(R.id.pay_items);

		view.findViewById(R.id.confirm).setOnClickListener(clickListener);
	}

	private void initOrder(String messageCode, JSONObject jsonObject) {
		// The message code picks the Order subclass, and unknown, null or empty codes fall back to
		// OrderDetail, so the previous order is never kept.
		if (!StringUtil.isNull(messageCode)) {
			if (messageCode.equals("620104")) {
				// 校车
				order = new TransSchoolOrder(jsonObject);
			} else if (messageCode.equals("600104")) {
				// 火车票
				order = new TrainOrder(jsonObject);
			} else if (messageCode.equals("620204")) {
				// 便民服务
				order = new ConvenienceServiceOrder(jsonObject);
			} else {
				order = new OrderDetail(jsonObject);
			}
		} else {
			order = new OrderDetail(jsonObject);
		}

	}

	/**
	 * Fetches detail for selectOrder, so the caller must set selectOrder before calling. The
	 * result becomes the current order through initOrder. The passed row view is used when the
	 * task ends to find where the detail rows go.
	 */
	private void getOrder(final View v) {
		if (GenericTask.canRun(getOrderDetailTask)) {

			getOrderDetailTask = new GenericTask() {

				@Override
				protected TaskResult _doInBackground(TaskParams... params) {

					try {
						JSONObject jo = getApi().getApi(
								"getOrderDetail",
								new String[] {
										getUserNum(),
										selectOrder.getOrderNum(),
										selectOrder.getOrderType() });
						// Success requires message code "1001". A separate message code in the
						// same reply then picks which Order subtype is built.
						Response orderDetialResponse = new Response(jo);

						if (orderDetialResponse != null) {
							String msgCode = orderDetialResponse.getMsgCode();

							if (!StringUtil.isNull(msgCode)
									&& msgCode.equals("1001")) {
								initOrder(orderDetialResponse.getMessageCode(),
										jo);

								return TaskResult.OK;
							}

							errorMsg = orderDetialResponse.getFailInfo();
						}

						return TaskResult.FAILED;
					} catch (HttpException e) {
						e.printStackTrace();
						errorMsg = e.getMessage();
					}

					return TaskResult.IO_ERROR;
				}

			};
			getOrderDetailTask.setListener(new TaskListener() {

				@Override
				public void onProgressUpdate(GenericTask task, Object param) {

				}

				@Override
				public void onPreExecute(GenericTask task) {

				}

				@Override
				public void onPostExecute(GenericTask task, TaskResult result) {
					// The row's tag holds the ViewHolder set in getView. Its expansion panel
					// receives the detail rows before the result is passed on to the shared
					// listener.
					Adapter.ViewHolder vH = (Adapter.ViewHolder) v.getTag();

					// 失败时不显示上一个订单的详情
					if (result == TaskResult.OK)
						setOrder((LinearLayout) vH.order_extand
								.findViewById(R.id.pay_items));
					// Forwarding keeps the activity's common success and failure handling,
					// including taskSuccess and taskFail, for this task.
					getTaskListener().onPostExecute(task, result);
				}

				@Override
				public void onCancelled(GenericTask task) {

				}

				@Override
				public String getName() {
					return null;
				}
			});
			// Sets an empty message before execution instead of leaving the task's message unset.
			getOrderDetailTask.setMessage("");
			getTaskManager().addTask(getOrderDetailTask);
			getOrderDetailTask.execute((TaskParams[]) null);
		}
	}

	@Override
	protected void doBack() {
		if (showOrder != null && showOrder.isShowing()) {
			showOrder.dismiss();
		} else {
			super.doBack();
		}
	}

	/**
	 * Page bounds are not checked here; showFooterView disables next on the last page and previous
	 * on the first.
	 */
	private void getNext() {
		++page;
		getOrders();
	}

	private void getPre() {
		--page;
		getOrders();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		bOrderComplete = checkedId == R.id.rbtn_complete;
		if (adapter != null)
			notifyListChanged();
	}

	/**
	 * Shared by row delete labels, buy-again labels, the top delete toggle and the popup confirm
	 * button. getView tags the delete view with the order number and the buy-again view with the
	 * list order.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete:
				LogUtil.printLog(ACTION, "删除订单");
				String orderNum = (String) v.getTag();
				break;
			case R.id.buy_again:
				LogUtil.printLog(ACTION, "再次购买");

				OrdeList.Order order = (OrdeList.Order) v.getTag();
				break;

			case R.id.btn_delete:

				// Toggling delete mode redraws every visible row, and getView shows or hides each
				// row's delete label from bDelete.
				bDelete = !bDelete;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

			// Any click handled here also closes the detail popup when it is open.
			if (showOrder != null && showOrder.isShowing()) {
				showOrder.dismiss();
			}
		}
	};

	/**
	 * Toggles the tapped row's expansion panel, clears earlier detail rows, and requests detail
	 * for the order that getView stored on the row's orderTime view.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Adapter.ViewHolder vHolder = (Adapter.ViewHolder) v.getTag();

			if (vHolder != null && vHolder.order_extand != null) {
				if (vHolder.order_extand.getVisibility() != View.VISIBLE) {
					vHolder.order_extand.setVisibility(View.VISIBLE);
				} else {
					vHolder.order_extand.setVisibility(View.GONE);
				}
			}

			// Cleared right away so a slow or failed detail request never leaves another order's
			// rows in this panel.
			vHolder.pay_items.removeAllViews();
			selectOrder = (OrdeList.Order) v.findViewById(R.id.orderTime)
					.getTag();
			getOrder(v);
		}
	};

	/**
	 * Binds list orders to recycled row views. Each row's ViewHolder is stored as the row's tag,
	 * which the click listeners read back.
	 */
	private class Adapter extends BaseAdapter {
		private List<OrdeList.Order> arrOrders;

		/**
		 * Maps a position to the holder last bound there; only doExtand reads it. Recycled views
		 * overwrite entries as positions are rebound.
		 */
		private HashMap<Integer, ViewHolder> hashMap = new HashMap<Integer, OrderActivity.Adapter.ViewHolder>();

		public Adapter(List<OrdeList.Order> arrOrders) {
			this.arrOrders = arrOrders;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(OrderActivity.this).inflate(
						R.layout.order_item, null);
				holder.orderNum = (TextView) convertView
						.findViewById(R.id.orderNum);
				holder.orderStatus = (TextView) convertView
						.findViewById(R.id.orderStatus);
				holder.orderTime = (TextView) convertView
						.findViewById(R.id.orderTime);
				holder.orderType = (TextView) convertView
						.findViewById(R.id.orderType);
				holder.orderAmount = (TextView) convertView
						.findViewById(R.id.amount);
				holder.product = (TextView) convertView
						.findViewById(R.id.product);

				holder.tvDelete = (TextView) convertView
						.findViewById(R.id.delete);
				holder.pay_items = (LinearLayout) convertView
						.findViewById(R.id.pay_items);
				holder.order_extand = (LinearLayout) convertView
						.findViewById(R.id.order_extand);
				holder.order_extand.setVisibility(View.GONE);

				holder.tvMoney = (TextView) convertView
						.findViewById(R.id.tv_money);

				// 再次购买;
				holder.buyAgain = (TextView) convertView
						.findViewById(R.id.buy_again);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OrdeList.Order order = (OrdeList.Order) getItem(position);

			holder.orderNum.setText("订单号: " + order.getOrderNum());
			holder.orderStatus.setText("状态: " + order.getStatusName());
			holder.orderTime.setText(order.getOrderTime());
			holder.orderType.setText(order.getOrderTypeName());

			holder.orderAmount.setText("订单金额: " + order.getMoney());
			holder.order_extand.setVisibility(View.GONE);
			// Colors part of the amount text; the index arguments are relative to the "订单金额: "
			// prefix above.
			EStockApplication.addPartColorForTextView(holder.orderAmount, 5,
					-1, R.color.forget);

			holder.tvMoney.setText(order.getMoney());
			holder.product.setText("产品名: " + order.getPaName());

			convertView.setTag(holder);
			// 通过orderTime传递订单,用于获取扩展信息;
			holder.orderTime.setTag(order);
			convertView.setOnClickListener(itemClickListener);

			if (bDelete) {
				holder.tvDelete.setVisibility(View.VISIBLE);
			} else {
				holder.tvDelete.setVisibility(View.GONE);
			}

			// 再次购买button;
			if (order.isComplete()) {
				holder.buyAgain
						.setBackgroundResource(R.drawable.btn_buy_again_selector);

				EStockApplication.addPartColorForTextView(holder.orderStatus, 3,
						-1, R.color.order_success);
			} else {
				holder.buyAgain
						.setBackgroundResource(R.drawable.btn_order_again_selector);

				EStockApplication.addPartColorForTextView(holder.orderStatus, 3,
						-1, R.color.order_fail);
			}

			holder.buyAgain.setTag(order);
			holder.tvDelete.setTag(order.getOrderNum());

			holder.buyAgain.setOnClickListener(clickListener);
			holder.tvDelete.setOnClickListener(clickListener);

			hashMap.put(position, holder);

			return convertView;
		}

		/**
		 * Caches a row's child views, so binding does not repeat findViewById for recycled rows.
		 */
		class ViewHolder {
			TextView orderNum;
			TextView orderStatus;
			TextView orderTime;
			TextView orderType;
			TextView orderAmount;
			TextView product;

			// 删除;
			TextView tvDelete;
			/**
			 * Receives detail rows from setOrder(LinearLayout) after a successful detail request.
			 */
			LinearLayout pay_items;

			LinearLayout order_extand;

			// 金额
			TextView tvMoney;
			// 再次购买;
			TextView buyAgain;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return arrOrders.get(position);
		}

		@Override
		public int getCount() {
			return arrOrders.size();
		}

		/**
		 * Toggles the expansion panel of the holder last bound at the given position. Nothing
		 * happens if that position has no holder yet.
		 */
		public void doExtand(int position) {
			ViewHolder vHolder = hashMap.get(position);

			if (vHolder != null && vHolder.order_extand != null) {
				if (vHolder.order_extand.getVisibility() != View.VISIBLE) {
					vHolder.order_extand.setVisibility(View.VISIBLE);
				} else {
					vHolder.order_extand.setVisibility(View.GONE);
				}
			}
		}
	}

}
