package com.galradex.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrorel.domain_v3.Category;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseModelTest {

	@Test
	public void categoryKeepsIdNameAndChildrenThroughJsonAndSerialization() throws Exception {
		Category parsed = new Category();
		assertTrue(parsed.parseJson(new JSONObject(
				"{\"categoryID\":7,\"categoryName\":\"news\",\"sub\":[{\"categoryID\":8,\"categoryName\":\"local\"}]}")));

		Category again = new Category();
		assertTrue(again.parseJson(parsed.toJson()));
		assertEquals(7, again.getId());
		assertEquals("news", again.getName());
		assertEquals(8, again.getSubCategoryList().get(0).id);
		assertEquals("local", again.getSubCategoryList().get(0).name);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(again);
		Category copy = (Category) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(7, copy.getId());
		assertEquals("news", copy.getName());
	}
}
