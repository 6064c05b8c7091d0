/*
 * A single bean that serves as both a preheat phaser and a registration notify, appending handle
 * and notify to calls in the order they are invoked; the test reads this list to check that order.
 */
package com.zennerix.newidea.preheat;

import com.zennerix.component.preheat.registration.RegistrationNotify;
import com.zennerix.newidea.component.core.PreheatPhaser;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/** 测试用预热器与注册通知：记下调用顺序；preheat.demo.fail=true 时预热抛出异常 */
@Component
public class RecordingPreheat implements PreheatPhaser, RegistrationNotify {
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * False when the property is absent; when true, handle throws before anything is recorded.
     */
    @Value("${preheat.demo.fail:false}")
    private boolean fail;

    @Override
    public void handle() {
        if (fail) {
            throw new IllegalStateException("demo preheat failure");
        }
        calls.add("handle");
    }

    @Override
    public void readinessNotify() {
        calls.add("notify");
    }
}
