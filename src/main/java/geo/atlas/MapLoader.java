/*
 * Reads one country's atlas from a DataSource. load lets the CountryLoader set the frame, builds
 * two polygon readers from its bounds, then reads the border, the capital grids, rivers, lakes,
 * counties with districts and towns, regions with peaks, neighbors and roads, in that order. Every
 * path is prefixed by the country key. Most lists are tab-separated text with a header row whose
 * columns name binary shape files, and most shapes have a companion file with 2 appended.
 * Elevation is read later and separately, when Country calls loadElevation through the loader link
 * set in loadAll.
 */
package geo.atlas;

import app.map.elevation.ElevationGrid;
import app.map.elevation.ElevationLoader;
import app.map.grid.Grid;
import app.map.grid.PolygonReader;
import core.util.progress.ProgressListener;
import core.util.debug.Profiler;
import geo.GeoUtils;
import geo.Point2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapLoader {
	protected static final Charset UTF8 = Charset.forName("UTF-8");
	protected CountryLoader countryLoader;
	protected String basePath;
	protected DataSource dataSource;
	protected ElevationLoader elevationLoader;
	protected PolygonReader projectedReader;
	protected PolygonReader plainReader;

	/**
	 * basePath is the country key, so for example rivers.txt resolves to hungary, then the
	 * separator, then rivers.txt; threadCount only sizes the elevation loader.
	 */
	public MapLoader(CountryLoader loader, DataSource dataSource, int threadCount) {
		this.countryLoader = loader;
		this.basePath = loader.getKey();
		this.dataSource = dataSource;
		this.elevationLoader = new ElevationLoader(threadCount);
	}

	/**
	 * Reads regions, then peaks, into a map keyed by region id. A peak whose region row is absent
	 * gets a bare Region holding only that id, which is still returned. A repeated region id keeps
	 * the last row, and the values come back in no set order.
	 */
	private Collection<Region> loadRegions(String regionSourceFile, String peakSourceFile) throws IOException {
		Map<Integer, Region> map = new HashMap<Integer, Region>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(open(regionSourceFile), UTF8));
		boolean header = true;
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;
			if (header) {
				header = false;
				continue;
			}
			String[] parts = line.split("\t");
			Region region = new Region();
			region.id = Integer.parseInt(parts[0]);
			region.name = parts[1];
			region.order = Integer.parseInt(parts[2]);
			region.code = parts[3];
			// Columns are id, name, order, code and shape file; the outline uses projectedReader,
			// so initReaders must have run first.
			region.shape = projectedReader.read(open("regions" + File.separator + parts[4]));
			map.put(Integer.parseInt(parts[0]), region);
		}
		reader.close();
		reader = new BufferedReader(new InputStreamReader(open(peakSourceFile), UTF8));
		header = true;
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;
			if (header) {
				header = false;
				continue;
			}
			// Columns are id, region id, name, altitude, rank, latitude, longitude and code.
			String[] parts = line.split("\t");
			Integer regionId = Integer.valueOf(parts[1]);
			Region region = map.get(regionId);
			if (region == null) {
				region = new Region();
				region.id = regionId;
				map.put(regionId, region);
			}
			Peak peak = new Peak();
			peak.id = Integer.parseInt(parts[0]);
			peak.regionId = Integer.parseInt(parts[1]);
			peak.name = parts[2];
			peak.altitude = Integer.parseInt(parts[3]);
			peak.rank = Integer.parseInt(parts[4]);
			peak.latitude = Float.parseFloat(parts[5]);
			peak.longitude = Float.parseFloat(parts[6]);
			peak.code = parts[7];
			region.peaks.add(peak);
		}
		reader.close();
		return map.values();
	}
	
	/**
	 * Three passes build the tree: counties, then districts attached by county id, then towns
	 * attached by district id. A missing county gets a placeholder that is returned. A missing
	 * district gets a placeholder kept only in districtMap, so its towns are not reachable from
	 * the result.
	 */
	private Collection<County> loadCounties(String sourceFile, String districtSourceFile, String townSourceFile, Grid capitalShape, Grid capitalMarker) throws IOException {
		Map<Integer, County> countyMap = new HashMap<Integer, County>();
		Map<Integer, District> districtMap = new HashMap<Integer, District>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(open(sourceFile), UTF8));
		boolean header = true;
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;
			if (header) {
				header = false;
				continue;
			}
			String[] parts = line.split("\t");
			County county = new County();
			county.id = Integer.parseInt(parts[0]);
			String name = parts[1];
			// For example Alpha*Beta gives name AlphaBeta, baseName Alpha and qualifier Beta.
			county.name = name.replace("*", "");
			// a '*' separates the base name from its qualifier
			if (name.contains("*")) {
				String[] nameParts = name.split("\\*");
				county.baseName = nameParts[0];
				county.qualifier = nameParts[1];
			}
			else {
				county.baseName = name;
			}
			// Columns are id, name, shape file, capital flag, center and code; only the exact text
			// 1 marks a capital.
			county.capital = parts[3].equals("1");
			county.shape = plainReader.read(open("counties" + File.separator + parts[2]));
			// The alternate outline is the same file name with 2 appended, so x.bin pairs with
			// x.bin2.
			county.altShape = plainReader.read(open("counties" + File.separator + parts[2] + "2"));
			// Capital counties share the grids loaded once in loadAll instead of reading their
			// own.
			county.capitalShape = county.capital ? capitalShape : null;
			county.capitalMarker = county.capital ? capitalMarker : null;
			// Only the first point of the center column is used.
			county.center = parsePoints(parts[4]).get(0);
			county.code = parts[5];
			// The row whose shape file is capital.bin gets an empty suffix, and every other row
			// gets the county suffix that getDisplayName appends.
			county.suffix = parts[2].equals("capital.bin") ? "" : " megye";
			countyMap.put(Integer.parseInt(parts[0]), county);
		}
		reader.close();
		reader = new BufferedReader(new InputStreamReader(open(districtSourceFile), UTF8));
		header = true;
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;
			if (header) {
				header = false;
				continue;
			}
			// Columns are id, county id, name, shape file and code.
			String[] parts = line.split("\t");
			int countyId = Integer.parseInt(parts[1]);
			County county = countyMap.get(countyId);
			if (county == null) {
				county = new County();
				county.id = countyId;
				countyMap.put(countyId, county);
			}
			District district = new District();
			district.id = Integer.parseInt(parts[0]);
			district.countyId = Integer.parseInt(parts[1]);
			district.name = parts[2];
			district.shape = plainReader.read(open("districts" + File.separator + parts[3]));
			district.altShape = plainReader.read(open("districts" + File.separator + parts[3] + "2"));
			district.code = parts[4];
			districtMap.put(Integer.parseInt(parts[0]), district);
			county.districts.add(district);
		}
		reader.close();
		reader = new BufferedReader(new InputStreamReader(open(townSourceFile), UTF8));
		header = true;
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;
			if (header) {
				header = false;
				continue;
			}
			// Columns are id, district id, name, latitude, longitude, population, altitude and
			// code.
			String[] parts = line.split("\t");
			int districtId = Integer.parseInt(parts[1]);
			District district = districtMap.get(districtId);
			if (district == null) {
				district = new District();
				district.id = districtId;
				districtMap.put(districtId, district);
			}
			Town city = new Town();
			city.id = Integer.parseInt(parts[0]);
			city.districtId = Integer.parseInt(parts[1]);
			city.name = parts[2];
			city.latitude = Float.parseFloat(parts[3]);
			city.longitude = Float.parseFloat(parts[4]);
			city.population = Integer.parseInt(parts[5]);
			city.altitude = Integer.parseInt(parts[6]);
			city.code = parts[7];
			district.towns.add(city);
		}
		reader.close();
		return countyMap.values();
	}
	
	private Lake loadLake(String sourceDir, String sourceFile) throws IOException {
		Lake lake = new Lake();
		lake.shape = plainReader.read(open(sourceDir + File.separator + sourceFile));
		// The lake is named after its listed file name.
		lake.name = sourceFile;
		return lake;
	}

	/**
	 * The header is skipped by reading one line before the loop. Columns are id, name, class,
	 * shape file and code, and the list keeps file order.
	 */
	private Collection<Road> loadRoads(String sourceFile) throws IOException {
		List<Road> list = new ArrayList<Road>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(open(sourceFile), UTF8));
		reader.readLine();
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;
			String[] parts = line.split("\t");
			Road road = new Road();
			road.id = Integer.parseInt(parts[0]);
			road.name = parts[1];
			road.roadClass = Integer.parseInt(parts[2]);
			road.shape = projectedReader.read(open("roads" + File.separator + parts[3]));
			road.altShape = projectedReader.read(open("roads" + File.separator + parts[3] + "2"));
			road.code = parts[4];
			list.add(road);
		}
		reader.close();
		return list;
	}

	/**
	 * Columns are id, name, order, length, navigable flag and shape file. Points and code are read
	 * only for navigable rows, so the other rows need only six columns and leave both fields null.
	 */
	private Collection<River> loadRivers(String sourceFile) throws IOException {
		List<River> list = new ArrayList<River>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(open(sourceFile), UTF8));
		boolean header = true;
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;
			if (header) {
				header = false;
				continue;
			}
			String[] parts = line.split("\t");
			River river = new River();
			river.id = Integer.parseInt(parts[0]);
			river.name = parts[1];
			river.order = Integer.parseInt(parts[2]);
			river.length = Integer.parseInt(parts[3]);
			river.navigable = parts[4].equals("1");
			river.shape = projectedReader.read(open("rivers" + File.separator + parts[5]));
			river.altShape = projectedReader.read(open("rivers" + File.separator + parts[5] + "2"));
			if (river.navigable) {
				river.points = parsePoints(parts[6]);
				river.code = parts[7];
			}
			list.add(river);
		}
		reader.close();
		return list;
	}

	// parses "lat:lon/lat:lon/..." into a list of points
	private List<Point2> parsePoints(String text) {
		List<Point2> list = new ArrayList<Point2>();
		// A slash separates points and a colon separates lat from lon, so 47.5:19.0/46.2:20.1
		// gives two points, the first with lat 47.5.
		String[] points = text.split("\\/");
		for (String point : points) {
			String[] parts = point.split("\\:");
			list.add(new Point2(Float.parseFloat(parts[0]), Float.parseFloat(parts[1])));
		}
		return list;
	}

	/**
	 * Columns are id, name, shape file and polygon flag; label and points follow only when the
	 * flag is 1.
	 */
	private Collection<Neighbor> loadNeighbors(String sourceFile) throws IOException {
		List<Neighbor> list = new ArrayList<Neighbor>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(open(sourceFile), UTF8));
		boolean header = true;
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;
			if (header) {
				header = false;
				continue;
			}
			String[] parts = line.split("\t");
			Neighbor neighbor = new Neighbor();
			neighbor.id = Integer.parseInt(parts[0]);
			neighbor.name = parts[1];
			neighbor.shape = plainReader.read(open("neighbors" + File.separator + parts[2]));
			neighbor.altShape = plainReader.read(open("neighbors" + File.separator + parts[2] + "2"));
			neighbor.polygon = parts[3].equals("1");
			if (neighbor.polygon) {
				neighbor.label = parts[4];
				neighbor.points = parsePoints(parts[5]);
			}
			list.add(neighbor);
		}
		reader.close();
		return list;
	}
	
	/**
	 * Order matters: populate must set bounds before initReaders reads bounds.north, and the
	 * readers must exist before loadAll opens any shape. Any IOException aborts the whole load.
	 */
	public Country load() throws IOException {
		Country country = new Country();
		countryLoader.populate(country);
		initReaders(country);
		loadAll(country);
		return country;
	}
	
	/**
	 * Reads elevation.hgt under the country folder at the requested size and times it with
	 * Profiler. Country.getGrid calls this only while its cache is empty.
	 */
	public ElevationGrid loadElevation(int width, int height, ProgressListener progress) {
		Profiler.start();
		ElevationGrid loadElevation = elevationLoader.load(dataSource, basePath + File.separator + "elevation.hgt", width, height, progress);
		Profiler.stop("SRTM loading");
		return loadElevation;
	}
	
	protected InputStream open(String file) throws IOException {
		return dataSource.openStream(basePath + File.separator + file);
	}
	
	/**
	 * The projected reader gets 15 km expressed in degrees of latitude, and in degrees of
	 * longitude at the northern bound; the plain reader takes no arguments.
	 */
	protected void initReaders(Country country) {
		projectedReader = new PolygonReader(GeoUtils.kmToDegrees(15.0f), GeoUtils.kmToLongitudeDegrees(15.0f, country.bounds.north));
		plainReader = new PolygonReader();
	}

	/**
	 * The back link is set first so Country can reach loadElevation and the base path. Capitals
	 * load before counties because loadCounties hands those grids to capital counties. onStep runs
	 * after each stage with its label.
	 */
	protected void loadAll(Country country) throws IOException {
		country.loader = this;
		country.border = plainReader.read(open("border.bin"));
		onStep("Country");
		country.capitals = plainReader.read(open("counties" + File.separator + "capital.bin"));
		country.capitalLabels = plainReader.read(open("counties" + File.separator + "capital.bin2"));
		onStep("Capital");
		country.rivers.addAll(loadRivers("rivers.txt"));
		onStep("Rivers");
		// Every file listed in the lakes folder becomes one lake, in listing order.
		for (String lakeName : dataSource.listFiles(basePath + File.separator + "lakes")) {
			country.lakes.add(loadLake("lakes", lakeName));
		}
		onStep("Lakes");
		country.counties.addAll(loadCounties("counties.txt", "districts.txt", "towns.txt", country.capitals, country.capitalLabels));
		onStep("Counties");
		country.regions.addAll(loadRegions("regions.txt", "peaks.txt"));
		onStep("Regions");
		country.neighbors.addAll(loadNeighbors("neighbors.txt"));
		onStep("Neighbors");
		country.roads.addAll(loadRoads("roads.txt"));
		onStep("Roads");
	}
	
	// hook for progress reporting in subclasses
	protected void onStep(String status) {
	}

}
