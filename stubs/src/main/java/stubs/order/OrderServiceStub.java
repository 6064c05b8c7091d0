/*
 * Every order-service method only logs its name, appends it to calls and, when fail is set, throws
 * IllegalStateException; no orders are pulled, refunded or settled.
 */
package stubs.order;

import com.zennerix.component.tbk.order.service.EleTakeOutOrderService;
import com.zennerix.component.tbk.order.service.MeituanTakeOutOrderService;
import com.zennerix.component.tbk.order.service.OrderCommissionSettleService;
import com.zennerix.component.tbk.order.service.OrderRefundService;
import com.zennerix.component.tbk.order.service.PullOrderService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * 替身：代替从淘宝联盟、美团、饿了么拉取订单与结算返利的订单服务，只记录并打印每次调用。
 * 设置 stubs.order.fail=true（或将 fail 置为 true）时每次调用都抛出异常。
 */
public class OrderServiceStub implements PullOrderService, OrderRefundService, OrderCommissionSettleService,
        MeituanTakeOutOrderService, EleTakeOutOrderService {

    private static final Logger log = LoggerFactory.getLogger(OrderServiceStub.class);

    /**
     * 调用记录
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * 为 true 时调用抛出异常
     */
    public volatile boolean fail;

    public OrderServiceStub(@Value("${stubs.order.fail:false}") boolean fail) {
        this.fail = fail;
    }

    private void call(String method) {
        log.info("订单服务替身被调用: {}", method);
        calls.add(method);
        if (fail) {
            throw new IllegalStateException("订单服务替身按设置失败: " + method);
        }
    }

    @Override
    public void pullOrder() {
        call("pullOrder");
    }

    @Override
    public void pullGeneralOrder() {
        call("pullGeneralOrder");
    }

    @Override
    public void pullOrderByDay() {
        call("pullOrderByDay");
    }

    @Override
    public void syncChannelOrderStatus() {
        call("syncChannelOrderStatus");
    }

    @Override
    public void syncGeneralOrderStatus() {
        call("syncGeneralOrderStatus");
    }

    @Override
    public void pullRefundOrderDays() {
        call("pullRefundOrderDays");
    }

    @Override
    public void payCashForLastMonthOrder() {
        call("payCashForLastMonthOrder");
    }

    @Override
    public void syncOrderOneDayOnce() {
        call("syncOrderOneDayOnce");
    }

    @Override
    public void syncOrderStatusDays() {
        call("syncOrderStatusDays");
    }
}
