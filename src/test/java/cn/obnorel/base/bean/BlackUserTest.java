package cn.obnorel.base.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.obnorel.base.data.BlackUserReturnData;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;

public class BlackUserTest {
	@Test
	public void aDeviceIsBlacklistedWhenItsMacAndIdfaAreListed() {
		List<BlackUser> users = new Gson().fromJson("{\"code\":200,\"data\":[{\"mac\":\"02:00:00:00:00:01\","
				+ "\"idfa\":\"860000000000001\"}]}", BlackUserReturnData.class).getData();
		// as ConnectActivity builds the device
		BlackUser device = new BlackUser();
		device.setMac("02:00:00:00:00:01");
		device.setIdfa("860000000000001");
		assertTrue(users.contains(device));
		device.setIdfa("860000000000002");
		assertFalse(users.contains(device));
	}
}
