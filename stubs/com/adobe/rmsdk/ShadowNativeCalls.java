package com.adobe.rmsdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.lorvovex.cosmotebookslite.entities.PageInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the native library book2png, which can't be had: a Robolectric shadow of
 * NativeCalls, registered in robolectric.properties. Arguments mean what RMSDKActions passes.
 * Activation stands for a sign-in service: it is a record under the app's private storage.
 * Fulfilment stands for Adobe's content server, a licence server: it always refuses.
 * Reading is no renderer: a book is an EPUB (a zip) whose pages, from 0, are its .html, .xhtml
 * and .htm entries in the zip's order; a file that is not a readable EPUB has no pages.
 */
@Implements(NativeCalls.class)
public class ShadowNativeCalls {
	private static final String PAGE = "page:";
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.DOTALL);
	private static final Pattern HREF = Pattern.compile("href=\"([^\"]*)\"");

	@RealObject
	private NativeCalls real;
	private String bookPath;
	private final List<String> pages = new ArrayList<String>();
	private String opf = "";
	private boolean rights;
	private int current;
	private final List<int[]> boxes = new ArrayList<int[]>();

	@Implementation
	protected static void __staticInitializer__() {
	}

	private File record() {
		return new File(real.getAndroidApplicationPrivateStorage(), "activation.txt");
	}

	@Implementation
	protected int activateDevice(String user, String password, String authProvider) {
		if (user == null || user.isEmpty() || password == null || password.isEmpty())
			return 0;
		try (FileWriter w = new FileWriter(record())) {
			w.write(real.getAndroidDeviceId() + "\n" + user + "\n" + authProvider + "\n");
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	@Implementation
	protected int isActivated() {
		return record().exists() ? 1 : 0;
	}

	@Implementation
	protected int deactivateDevice() {
		return record().delete() ? 1 : 0;
	}

	@Implementation
	protected int fulfillACSM(String acsmPath) {
		return -1;
	}

	private boolean open(String path) {
		if (path != null && path.equals(bookPath))
			return !pages.isEmpty();
		bookPath = path;
		pages.clear();
		boxes.clear();
		opf = "";
		rights = false;
		current = 0;
		try (ZipFile zip = new ZipFile(path)) {
			for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
				ZipEntry e = en.nextElement();
				String name = e.getName().toLowerCase();
				String body = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
				if (name.endsWith(".html") || name.endsWith(".xhtml") || name.endsWith(".htm"))
					pages.add(body);
				else if (name.endsWith(".opf"))
					opf = body;
				else if (name.equals("meta-inf/rights.xml"))
					rights = true;
			}
		} catch (IOException | RuntimeException e) {
			pages.clear();
		}
		return !pages.isEmpty();
	}

	private static String text(String html) {
		return html.replaceAll("<[^>]*>", "");
	}

	@Implementation
	protected int getPagesSize(int width, int height, String fontSize, String bookPath) {
		open(bookPath);
		return pages.size();
	}

	@Implementation
	protected int renderPage(String bookPath, int page, int width, int height, int fontSize, int invert,
			int reset, Object bitmap, String bookmark, Object pageInfo) {
		if (!open(bookPath))
			return -1;
		int p = "NONE".equals(bookmark) ? page : getPageNumberForBookmark(bookmark);
		if (p < 0 || p >= pages.size())
			return -1;
		current = p;
		((Bitmap) bitmap).eraseColor(invert != 0 ? Color.BLACK : Color.WHITE);
		((PageInfo) pageInfo).SetRenderPageSize(width, height);
		return 0;
	}

	@Implementation
	protected int getStartPageOfScreen() {
		return current;
	}

	@Implementation
	protected int getEndPageOfScreen() {
		return current;
	}

	@Implementation
	protected int isFirstPage() {
		return current == 0 ? 1 : 0;
	}

	@Implementation
	protected int isLastPage() {
		return current == pages.size() - 1 ? 1 : 0;
	}

	@Implementation
	protected String setBookmark() {
		return PAGE + current;
	}

	@Implementation
	protected String getBookmarkPositionFromPoint(double x, double y) {
		return PAGE + current;
	}

	@Implementation
	protected int getPageNumberForBookmark(String bookmark) {
		try {
			return Integer.parseInt(bookmark.substring(PAGE.length()));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	@Implementation
	protected String findText(int page, String term, String options, Object pageInfo) {
		for (int p = Math.max(page, 0); p < pages.size(); p++) {
			int index = text(pages.get(p)).indexOf(term);
			if (index >= 0) {
				((PageInfo) pageInfo).SetFoundPageAndHighlightIndex(p, index);
				return PAGE + p;
			}
		}
		return null;
	}

	@Implementation
	protected String getTOC() {
		List<String> titles = new ArrayList<String>();
		for (String page : pages) {
			Matcher m = TITLE.matcher(page);
			if (m.find())
				titles.add(m.group(1).trim());
		}
		return String.join("\n", titles);
	}

	@Implementation
	protected String getMeta(String bookPath, String name) {
		open(bookPath);
		String tag = "dc:" + Pattern.quote(name);
		Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(opf);
		return m.find() ? m.group(2).trim() : "";
	}

	@Implementation
	protected boolean canCopy() {
		return !rights;
	}

	@Implementation
	protected String getText(double x0, double y0, double x1, double y1) {
		return pages.isEmpty() ? "" : text(pages.get(current));
	}

	@Implementation
	protected String getLinkAtHitPoint(int x, int y, Object pageInfo) {
		Matcher m = HREF.matcher(pages.isEmpty() ? "" : pages.get(current));
		return m.find() ? m.group(1) : null;
	}

	private static String box(int[] b) {
		return b[0] + "," + b[1] + "," + b[2] + "," + b[3];
	}

	@Implementation
	protected int highlightPoint(int x, int y, int radius) {
		boxes.add(new int[] { x - radius, y - radius, 2 * radius, 2 * radius });
		return boxes.size() - 1;
	}

	@Implementation
	protected int addHighlights(String[] highlights) {
		for (String h : highlights) {
			String[] v = h.split(",");
			boxes.add(new int[] { Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()),
					Integer.parseInt(v[2].trim()), Integer.parseInt(v[3].trim()) });
		}
		return boxes.size();
	}

	@Implementation
	protected void getHighlightBoxes(int number, int startPage, int endPage, int screenWidth, Object pageInfo) {
		for (int[] b : boxes)
			((PageInfo) pageInfo).SetHighLightBox(b[0], b[1], b[2], b[3]);
	}

	@Implementation
	protected String getHighlight(double x, double y) {
		for (int[] b : boxes)
			if (x >= b[0] && x <= b[0] + b[2] && y >= b[1] && y <= b[1] + b[3])
				return box(b);
		return null;
	}

	@Implementation
	protected int removeHighlights(int id) {
		if (id == -1)
			boxes.clear();
		else if (id >= 0 && id < boxes.size())
			boxes.remove(id);
		return boxes.size();
	}

	@Implementation
	protected void drawHighlights() {
	}
}
