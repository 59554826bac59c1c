/*
 * Parses a list response in which each element of the retLt array becomes an inner Order item.
 * Every item is also filed into either a completed list or a not-completed list according to its
 * status name. The constructor and setOrderList keep the three lists consistent, but assigning the
 * public split lists directly bypasses that. total is read only when the array has elements.
 */
package com.zendeto.estock.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdeList extends Response
{

	private List<Order>	orderList;
	/**
	 * Public and filled alongside orderList; it stays null until the constructor finds a non-empty
	 * retLt array or setOrderList runs.
	 */
	public List<Order> orderListComplete;
	public List<Order> orderListNoComplete;

	private String	total;

	public OrdeList(JSONObject object)
	{
		super(object);
		if (object != null)
		{
			// When retLt is missing, is not an array or is empty, all three lists and total stay
			// null, so callers must check for null rather than expect empty lists.
			JSONArray itemArray = object.optJSONArray("retLt");
			if (itemArray != null)
			{
				int size = itemArray.length();
				if (size > 0)
				{
					orderList = new ArrayList<OrdeList.Order>(size);
				
					orderListComplete = new ArrayList<OrdeList.Order>();
					orderListNoComplete  = new ArrayList<OrdeList.Order>();
					for (int i = 0; i < size; i++)
					{
						// Order is a non-static inner class, so this call binds the item to the
						// enclosing list; code elsewhere must write outerList.new Order(json). A
						// non-object array entry gives null from optJSONObject, and the resulting
						// item keeps every field null and counts as not complete.
						Order order = new Order(itemArray.optJSONObject(i));
						if(order!=null){
							
							orderList.add(order);
							if(order.isComplete()){
								orderListComplete.add(order);
							}else{
								orderListNoComplete.add(order);
							}
						}
					}
					total = object.optString("total");
				}
			}

		}
	}

	public List<Order> getOrderList()
	{
		return orderList;
	}

	/**
	 * Replaces the list and rebuilds both split lists from it. The argument must not be null, and
	 * null elements are left out of the split lists but remain in orderList.
	 */
	public void setOrderList(List<Order> orderList)
	{
		this.orderList = orderList;
		orderListComplete = new ArrayList<OrdeList.Order>();
		orderListNoComplete = new ArrayList<OrdeList.Order>();
		
		for(Order order:orderList){
			
			if(order!=null){
				if(order.isComplete()){
					orderListComplete.add(order);
				}else{
					orderListNoComplete.add(order);
				}
			}
		}
	}

	public String getTotal()
	{
		return total;
	}

	public void setTotal(String total)
	{
		this.total = total;
	}

	/**
	 * Inner list item. Inside this file the name Order means this class, not
	 * com.zendeto.estock.enity.Order.
	 */
	public class Order
	{
		public final static String STATUS_SUCCESS = "购买成功";

		private String	money;

		private String	orderNum;
		private String	orderTime;
		private String	paName;
		private String	orderType;

		private String	orderTypeName;

		private String	statusName;

		public String getOrderType()
		{
			return orderType;
		}

		public void setOrderType(String orderType)
		{
			this.orderType = orderType;
		}

		public String getOrderTypeName()
		{
			return orderTypeName;
		}

		public void setOrderTypeName(String orderTypeName)
		{
			this.orderTypeName = orderTypeName;
		}

		public String getMoney()
		{
			return money;
		}

		public void setMoney(String money)
		{
			this.money = money;
		}

		public String getOrderNum()
		{
			return orderNum;
		}

		public void setOrderNum(String orderNum)
		{
			this.orderNum = orderNum;
		}

		public String getOrderTime()
		{
			return orderTime;
		}

		public void setOrderTime(String orderTime)
		{
			this.orderTime = orderTime;
		}

		public String getPaName()
		{
			return paName;
		}

		public void setPaName(String paName)
		{
			this.paName = paName;
		}

		public String getStatusName()
		{
			return statusName;
		}

		public void setStatusName(String statusName)
		{
			this.statusName = statusName;
		}

		public Order(JSONObject object)
		{

			if (object != null)
			{

				money = object.optString("money");

				orderNum = object.optString("orderNum");
				orderTime = object.optString("orderTime");
				paName = object.optString("paName");
				orderType = object.optString("orderType");
				orderTypeName = object.optString("orderTypeName");
				statusName = object.optString("statusName");

			}
		}
		
		/**
		 * True only when statusName equals STATUS_SUCCESS, ignoring case; a null or empty status
		 * counts as not complete.
		 */
		public boolean  isComplete(){
			
			return statusName==null?false:statusName.equalsIgnoreCase(STATUS_SUCCESS);
		}

	}
}
