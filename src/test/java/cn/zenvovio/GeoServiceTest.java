package cn.zenvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenvovio.db.service.GeoService;
import cn.zenvovio.models.Area;
import cn.zenvovio.models.City;
import cn.zenvovio.models.Province;
import cn.zenvovio.utils.DialogUtils;

import java.util.ArrayList;

import org.junit.Test;

/** The region tables as the address picker reads them. */
public class GeoServiceTest extends AppTestBase {

	@Test
	public void regionQueriesFeedTheAddressPicker() {
		ArrayList<Province> provinces = GeoService.getAllProvinces();
		// the picker opens on province 10 and reports 浙江省 杭州市 上城区 until a wheel moves
		assertEquals("330000", provinces.get(10).provinceid);
		assertEquals("浙江省", provinces.get(10).province);
		ArrayList<City> cities = GeoService.getAllCities("330000");
		assertEquals("330100 杭州市 330000", cities.get(0).cityid + " " + cities.get(0).city + " " + cities.get(0).provinceid);
		ArrayList<Area> areas = GeoService.getAllAreas("330100");
		assertEquals("330102 上城区 330100", areas.get(0).areaid + " " + areas.get(0).area + " " + areas.get(0).cityid);
		assertTrue(DialogUtils.defaultAreaStrings.contains("西湖区"));
		assertEquals("浙江省", DialogUtils.allProvinceStrings.get(10));
		assertEquals(DialogUtils.defaultCityStrings.size(), cities.size());
		// moving a wheel takes the first city and area below it: every province has them
		for (Province p : provinces) {
			ArrayList<City> cs = GeoService.getAllCities(p.provinceid);
			assertFalse(p.province, cs.isEmpty());
			assertFalse(cs.get(0).city, GeoService.getAllAreas(cs.get(0).cityid).isEmpty());
		}
		assertTrue(GeoService.getAllCities("999999").isEmpty());
	}
}
