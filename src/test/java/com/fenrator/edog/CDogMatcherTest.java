package com.fenrator.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrator.model.DogPtItem;
import com.fenrator.model.DogTypeItem;
import com.fenrator.model.GridItem;
import com.fenrator.model.MatchResultDog;
import com.fenrator.model.SetGridDataResultEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CDogMatcherTest {

	private static ArrayList<GridItem> grid(int gridID, String blob) {
		GridItem item = new GridItem();
		item.gridID = gridID;
		item.setDataBlob(blob);
		return new ArrayList<GridItem>(Arrays.asList(item));
	}

	@Test
	public void cameraAheadIsMatchedAndAnnouncedButNotWhenDrivingAway() {
		ArrayList<Integer> around = new CMapsheet(RuntimeEnvironment.getApplication()).getAroundGridIDsByPt("", 116.4, 39.905, 1);
		assertEquals(9, around.size());
		CDogMatcher matcher = new CDogMatcher(RuntimeEnvironment.getApplication());
		matcher.initDzgMatcher("");
		// a northbound speed camera (type 11, 60 km/h) about 556 m north of the car, and a southbound one beside it
		assertEquals(SetGridDataResultEnum.SUCCESS,
				matcher.setGridData(grid(around.get(0), "116.40000,39.91000,180,11,60;116.40000,39.91000,0,11,60")));

		MatchResultDog match = matcher.findMostMatch(116.4, 39.905, 0, 60);
		assertEquals(around.get(0).intValue(), match.gridID);
		assertEquals(1, match.index);
		assertEquals(556, match.distance, 2);
		assertEquals(11640000, match.longi);
		assertNull("camera behind the car", matcher.findMostMatch(116.4, 39.915, 0, 60));
		assertNull("heading away", matcher.findMostMatch(116.4, 39.905, 180, 60));

		CDogSpeech speech = new CDogSpeech(RuntimeEnvironment.getApplication());
		DogTypeItem type = new DogTypeItem();
		type.subType = 11;
		type.dogName = "测速拍照";
		type.isPlaySpeed = 1;
		speech.initDzgTypeInfo("", new ArrayList<DogTypeItem>(Arrays.asList(type)));
		assertEquals("前方550米，测速拍照，限速60，您已超速", speech.getPlayText(match, 70, false));
		assertEquals("叮咚", speech.getPlayText(match, 70, false));
	}

	@Test
	public void badGridDataFilteredTypesAndUserCameras() {
		CDogMatcher matcher = new CDogMatcher(RuntimeEnvironment.getApplication());
		matcher.initDzgMatcher("");
		assertEquals(SetGridDataResultEnum.FILE_FORM_ERROR, matcher.setGridData(grid(5, "116.4,39.91,0,11")));
		assertEquals(SetGridDataResultEnum.NO_GRID_DATA, matcher.setGridData(null));

		matcher.setGridData(grid(5, "116.40000,39.91000,0,1,0"));
		matcher.setTypeFilter(new ArrayList<Integer>(Arrays.asList(1)));
		assertNull(matcher.findMostMatch(116.4, 39.905, 0, 60));

		DogPtItem mine = new DogPtItem();
		mine.longi = 116.4;
		mine.lati = 39.908;
		matcher.setUserData(new ArrayList<DogPtItem>(Arrays.asList(mine)));
		MatchResultDog match = matcher.findMostMatch(116.4, 39.905, 0, 60);
		assertEquals(0, match.gridID);
		assertEquals(1, match.index);
		matcher.setTypeFilter(new ArrayList<Integer>());
		matcher.releaseDzgMatcher();
	}
}
