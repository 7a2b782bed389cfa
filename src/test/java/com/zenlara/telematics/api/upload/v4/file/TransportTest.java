package com.zenlara.telematics.api.upload.v4.file;

import static org.junit.Assert.assertEquals;

import com.jallatec.DataCollector.util.FileUtil;

import org.junit.Test;

public class TransportTest {

    @Test
    public void userIdlessNameDropsTheDriverId() {
        String name = Transport.assembleFileName("driver-1");
        assertEquals(name.replace(".driver-1", ""), FileUtil.getUserIdlessFileName(name));
    }
}
