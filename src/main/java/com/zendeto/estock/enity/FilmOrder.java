/*
 * Order variant that holds cinema, screening, seat, price, count and pickup phone strings. Only
 * the six-argument constructor fills these fields, and it also registers their display labels
 * alongside the base order labels; the JSON constructor leaves them all null.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class FilmOrder extends Order implements Serializable {

    private String cinema;
    private String screening;
    private String position;
    private String ticketPrice;
    private String count;
    private String phoneNum;//取票手机号

    public FilmOrder(JSONObject json) {
        super(json);
    }

    /**
     * Arguments arrive as cinema, screening, count, position, ticketPrice, phoneNum, which differs
     * from the field order, so callers must pass count before position.
     */
    public FilmOrder(String cinema, String screening, String count, String position, String ticketPrice, String phoneNum) {
        // Labels are registered before any setter runs; each key is the name of the field whose
        // value the label describes.
        getFieldDesc().put("a_OrderNum", "订单号");
        getFieldDesc().put("orderTime", "订单时间");
        getFieldDesc().put("title", "订单名称");
        getFieldDesc().put("realMoney", "实付款");
        getFieldDesc().put("fee", "手续费");
        getFieldDesc().put("rechargeNum", "充值号码");
        getFieldDesc().put("rechargeSum", "充值金额");
        getFieldDesc().put("cinema", "电影院");
        getFieldDesc().put("screening", "场次");
        getFieldDesc().put("position", "座位信息");
        getFieldDesc().put("ticketPrice", "票价");
        getFieldDesc().put("count", "购买数量");
        getFieldDesc().put("phoneNum", "手机号");
        setCinema(cinema);
        setScreening(screening);
        setCount(count);
        setPosition(position);
        setTicketPrice(ticketPrice);
        setPhoneNum(phoneNum);
    }

    /**
     * Adds no labels of its own, so the film fields get labels only from the six-argument
     * constructor.
     */
    @Override
    protected void addFiedlDesc() {
        super.addFiedlDesc();
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCinema() {
        return cinema;
    }

    public void setCinema(String cinema) {
        this.cinema = cinema;
    }

    public String getScreening() {
        return screening;
    }

    public void setScreening(String screening) {
        this.screening = screening;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
