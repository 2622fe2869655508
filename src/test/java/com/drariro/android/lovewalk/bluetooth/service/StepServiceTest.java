package com.drariro.android.lovewalk.bluetooth.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.raldemex.ui.SplashActivity;
import com.raldemex.utils.Dbutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** 计步服务：启动画面在 softstep 为 1 时启动它，它按计步传感器的读数计步并存入本地库。 */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

    void read(float total) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {total}).build());
    }

    @Test
    public void splashStartsItAndItCountsAndKeepsTheSteps() {
        shadowOf(sm).addSensor(counter);
        app.getSharedPreferences("cn.raldemex.app", 0).edit().putInt("softstep", 1).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());

        ServiceController<StepService> c = Robolectric.buildService(StepService.class, started).create().startCommand(0, 1);
        read(5000); // 第一个读数只作起点
        read(5030);
        read(5100);
        Dbutils db = new Dbutils(app);
        assertEquals(100, db.getSoftStep()[1]);
        String today = Dbutils.getTodayByFormat("yyyy-MM-dd");
        assertArrayEquals(new Object[] {100, 70, 4000}, db.getSpBasicData(today));
        c.destroy();

        // 再次启动（如开机后读数从头计）接着今天已有的步数计
        Robolectric.buildService(StepService.class, started).create();
        read(12);
        read(22);
        assertEquals(110, db.getSoftStep()[1]);
        assertEquals(110, db.getSpBasicData(today)[0]);
    }
}
