/*
 * Parses a sample sync response from a classpath resource and checks that every screen, item and
 * action kind lands in the model with its attributes, and that unknown or malformed parts are
 * skipped without stopping the parse. Most asserts join several getters into one string, so one
 * comparison covers a whole element. Inline XML covers the call and share edge cases and the
 * register response.
 */
package com.ixberia.rgc.android.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixberia.rgc.android.content.ContactScreen;
import com.ixberia.rgc.android.model.*;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;

public class RGCParserTest {

	private SynchResp parseSample() throws Exception {
		// Read from synchResp.xml beside this class on the classpath and parsed anew for each
		// test, so no test sees another's model.
		return new RGCParser().parseSynchRespFromStream(getClass().getResourceAsStream("synchResp.xml"));
	}

	@Test
	public void everyScreenItemAndActionKindParses() throws Exception {
		SynchResp resp = parseSample();
		assertEquals("de", resp.getLanguage());
		Content content = resp.getContents().get("MENU");
		assertEquals(7, content.getVersion());
		MenuScreen ms = (MenuScreen) content.getScreen();
		assertEquals("Shops|k|GROUPED|CURR_OR_FUTURE|true|true|http://h/banner.png", ms.getTitle() + "|" + ms.getLayoutKey() + "|"
				+ ms.getStyle() + "|" + ms.getValidityFilter() + "|" + ms.isConsiderInhouseMode() + "|" + ms.isShowCategories() + "|" + ms.getImg().getUrl());

		CallAction call = (CallAction) ms.getBannerActions().getActions().get(0);
		assertEquals("Anrufen 4351212345 http://h/call.png", call.getLabel() + " " + call.getPhone() + " " + call.getImg().getUrl());
		List<Action> nav = ms.getNavbarActions().getActions();
		MailAction mail = (MailAction) nav.get(0);
		assertEquals("Mail info@m4.at Hallo", mail.getLabel() + " " + mail.getTo() + " " + mail.getSubject());
		assertEquals("http://m4.at", ((WebAction) nav.get(1)).getUrl());
		ShareAction share = (ShareAction) nav.get(2);
		assertEquals(SharePlatform.TWITTER, share.getPlatform());
		assertEquals("Schau http://m4.at/s", share.getShareItem().getText() + " " + share.getShareItem().getUrl());
		// A screen action carries its target screen inline, here a map pin screen whose pin
		// coordinates come back as floating point numbers.
		MapPinScreen map = (MapPinScreen) ((ScreenAction) nav.get(3)).getTarget();
		assertEquals("Anfahrt http://h/map.png 390.5 120.0", map.getTitle() + " " + map.getUrl() + " " + map.getPinX() + " " + map.getPinY());

		assertEquals(DisplayOption.Type.Alphabetic, ms.getDisplayOptions().get(0).getType());
		assertEquals("Kalender", ms.getDisplayOptions().get(1).getLabel());
		assertEquals("Essen", ms.getCategories().get("ESSEN").getLabel());
		assertEquals("MODE", ms.getCategoriesOrder().get(0).getKey());

		TaggedMenuItem shop = (TaggedMenuItem) ms.getMenuItems().get(0);
		// The item image is a plain URL string, unlike the image objects of screens, and the
		// category and filter tags print as lists.
		assertEquals("Shop MODE 2026-01-01 2030-12-31 ALL http://h/shop.png [MODE] [COUPON]", shop.getLabel() + " " + shop.getCategory() + " "
				+ shop.getValidFrom() + " " + shop.getValidTo() + " " + shop.getVisibility() + " " + shop.getImg() + " "
				+ shop.getCategoryTags() + " " + shop.getFilterTags());
		CouponScreen cs = (CouponScreen) shop.getTarget();
		assertEquals("10% http://h/coupon.png <b>10%</b> auf alles", cs.getTitle() + " " + cs.getImg().getUrl() + " " + cs.getHtmlText().getValue());
		assertEquals("Mehr", cs.getButton().getLabel());
		assertEquals("Text", ((BannerTextScreen) cs.getButton().getTarget()).getHtmlText().getValue());
		assertEquals(42, cs.getCoupon().getDbId());
		assertTrue(cs.getCoupon().isUseOnce());
		CouponPeriod p = cs.getCoupon().getPeriods().get(0);
		// Seven weekday flags in Monday-to-Sunday order, then the period's start and end times as
		// strings.
		assertEquals("truefalsetruefalsefalsefalsetrue 09:00-18:30", "" + p.isValidOnMon() + p.isValidOnTue() + p.isValidOnWed() + p.isValidOnThu()
				+ p.isValidOnFri() + p.isValidOnSat() + p.isValidOnSun() + " " + p.getStartTimeStr() + "-" + p.getEndTimeStr());

		MenuItem image = ms.getMenuItems().get(1);
		// An item without tagging attributes parses as a plain MenuItem, not a TaggedMenuItem.
		assertTrue(!(image instanceof TaggedMenuItem));
		assertEquals("http://h/g1.png", ((ImageScreen) image.getTarget()).getUrl());
		ContactScreen contact = (ContactScreen) ms.getMenuItems().get(2).getTarget();
		assertEquals("a@m4.at Anfrage App", contact.getReceiverMailAddress() + " " + contact.getSubject() + " " + contact.getEmailReference());
		ActionScreen services = (ActionScreen) ms.getMenuItems().get(3).getTarget();
		assertEquals("http://x", ((WebAction) services.getActions().get(0)).getUrl());

		POIScreen poiScreen = (POIScreen) ms.getMenuItems().get(4).getTarget();
		assertEquals(DisplayOption.Type.POIAR, poiScreen.getDisplayOptions().get(0).getType());
		POIScreen.Poi poi = poiScreen.getPois().get(0);
		assertEquals("P S Beschreibung http://h/t.png http://h/l.png 47.26 11.39 574.0 {STATUS=1}", poi.getTitle() + " " + poi.getSubtitle() + " "
				+ poi.getDescription() + " " + poi.getThumb() + " " + poi.getLogo() + " " + poi.getLat() + " " + poi.getLon() + " "
				+ poi.getAltitude() + " " + poi.getProperties());
		// A point's amend menu is a nested menu screen whose items have their own target screens.
		assertEquals("E", poi.getAmendMenu().getMenuItems().get(0).getTarget().getTitle());
	}

	@Test
	public void unknownScreenTypeIsSkippedAndParsingGoesOn() throws Exception {
		SynchResp resp = parseSample();
		MenuScreen ms = (MenuScreen) resp.getContents().get("MENU").getScreen();
		// The item with the unknown screen type still counts among the six and keeps its label;
		// only its target is null. A whole content with such a screen gets a null screen, and the
		// content after it still parses.
		assertEquals(6, ms.getMenuItems().size());
		assertEquals("Alt", ms.getMenuItems().get(5).getLabel());
		assertNull(ms.getMenuItems().get(5).getTarget());
		assertNull(resp.getContents().get("ODD").getScreen());
		assertEquals("Ende", resp.getContents().get("LAST").getScreen().getTitle());
	}

	@Test
	public void callNumbersReadAsDecimalAndOddCallOrShareAttributesSkipOnlyTheirValue() throws Exception {
		String xml = "<synchResp xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><content connectorId=\"A\" version=\"1\">"
				+ "<screen xsi:type=\"ActionScreen\" title=\"A\"><action xsi:type=\"CallAction\" phone=\"0512200189\"/>"
				+ "<action xsi:type=\"CallAction\"/><action xsi:type=\"ShareAction\" platform=\"twitter\"/></screen></content></synchResp>";
		List<Action> actions = ((ActionScreen) new RGCParser().parseSynchRespFromStream(new ByteArrayInputStream(xml.getBytes("UTF-8")))
				.getContents().get("A").getScreen()).getActions();
		// The number is read as a decimal long, so the leading zero is lost and the digits are not
		// taken as octal.
		assertEquals(Long.valueOf(512200189), ((CallAction) actions.get(0)).getPhone());
		// A call action without a phone and a share action whose platform value isn't mapped each
		// get a null field, while the actions around them still parse.
		assertNull(((CallAction) actions.get(1)).getPhone());
		assertNull(((ShareAction) actions.get(2)).getPlatform());
	}

	@Test
	public void registerResponseGivesTheClientId() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><registerResp client=\"17\"/>";
		assertEquals(17, new RGCParser().parseRegisterRespFromStream(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getClient());
	}
}
