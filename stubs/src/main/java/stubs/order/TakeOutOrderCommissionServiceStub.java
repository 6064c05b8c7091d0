/*
 * Settlement only logs and records the source with its formatted cutoff time; nothing is settled.
 */
package stubs.order;

import com.zennerix.component.tbk.order.model.enums.TakeOutOrderSource;
import com.zennerix.component.tbk.order.service.impl.AbstractTakeOutOrderCommissionService;
import com.zennerix.newidea.component.tools.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 替身：代替经由美团、饿了么平台结算外卖订单佣金的服务，只记录并打印每次结算的来源与截止时间。
 */
public class TakeOutOrderCommissionServiceStub extends AbstractTakeOutOrderCommissionService {

    private static final Logger log = LoggerFactory.getLogger(TakeOutOrderCommissionServiceStub.class);

    /**
     * 调用记录：来源 截止时间
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    protected void doCommissionSettleByOrderTypeAndTimeBefore(TakeOutOrderSource orderSource, Date date) {
        String call = orderSource + " " + DateUtils.formatDateTime(date);
        log.info("外卖佣金结算替身被调用: {}", call);
        calls.add(call);
    }
}
