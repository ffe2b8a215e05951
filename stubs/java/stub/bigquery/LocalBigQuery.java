/*
 * Local stand-in for the Google BigQuery service, which can't be reached from here. It answers the
 * REST calls that the BigQuery client makes for query and load jobs, and hands the SQL work to an
 * in-memory H2 database in MySQL mode: the table `project.dataset.table` is the H2 table of exactly
 * that name, made by tables.sql at the start. The port is the system property bigquery.stub.port
 * (9050 by default), which LocalTransportFactory points the client at. Like the service, it can answer
 * that a query is not complete yet (setPendingPolls) and hand query results out in pages (setPageSize).
 */
package stub.bigquery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.h2.tools.Csv;
import org.h2.tools.RunScript;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LocalBigQuery {

	public static final String PORT_PROPERTY = "bigquery.stub.port";

	private static final Pattern API_PATH = Pattern.compile("/bigquery/v2/projects/([^/]+)/(jobs|queries)(?:/([^/]+))?");
	private static final Pattern UPLOAD_PATH = Pattern.compile("/upload/bigquery/v2/projects/([^/]+)/jobs(?:/([^/]+))?");

	private final Connection db;
	private final HttpServer server;
	private final Map<String, JsonObject> jobs = new HashMap<>();
	private final Map<String, JsonObject> queryResults = new HashMap<>();
	private final Map<String, Integer> pendingReads = new HashMap<>();
	private final Map<String, JsonObject> uploadJobs = new HashMap<>();
	private final Map<String, ByteArrayOutputStream> uploadData = new HashMap<>();
	private int pendingPolls;
	private int pageSize;

	public static int configuredPort() {
		return Integer.getInteger(PORT_PROPERTY, 9050);
	}

	/** Starts the stand-in on localhost at the given port, 0 for a free one. */
	public LocalBigQuery(int port) throws Exception {
		db = DriverManager.getConnection(
				"jdbc:h2:mem:;MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		try (InputStream tables = LocalBigQuery.class.getResourceAsStream("tables.sql")) {
			RunScript.execute(db, new InputStreamReader(tables, StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The next query jobs answer this many reads of their results as not complete yet. */
	public void setPendingPolls(int pendingPolls) {
		this.pendingPolls = pendingPolls;
	}

	/** Query results come in pages of this many rows; 0 gives them all in one page. */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void stop() throws SQLException {
		server.stop(0);
		db.close();
	}

	public static void main(String[] args) throws Exception {
		LocalBigQuery bigQuery = new LocalBigQuery(configuredPort());
		System.out.println("BigQuery stand-in listening on http://localhost:" + bigQuery.getPort());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			Matcher api = API_PATH.matcher(path);
			Matcher upload = UPLOAD_PATH.matcher(path);
			if (api.matches() && method.equals("POST") && api.group(2).equals("jobs") && api.group(3) == null) {
				insertQueryJob(exchange, api.group(1), readJson(exchange));
			} else if (api.matches() && method.equals("GET") && api.group(2).equals("queries")
					&& queryResults.containsKey(api.group(3))) {
				sendQueryResults(exchange, api.group(3), exchange.getRequestURI().getRawQuery());
			} else if (api.matches() && method.equals("GET") && jobs.containsKey(api.group(3))) {
				send(exchange, 200, jobs.get(api.group(3)));
			} else if (upload.matches() && method.equals("POST") && upload.group(2) == null) {
				String session = UUID.randomUUID().toString();
				uploadJobs.put(session, job(upload.group(1), readJson(exchange)));
				uploadData.put(session, new ByteArrayOutputStream());
				exchange.getResponseHeaders().set("Location", "http://localhost:" + getPort() + path + "/" + session);
				send(exchange, 200, new JsonObject());
			} else if (upload.matches() && method.equals("PUT") && uploadJobs.containsKey(upload.group(2))) {
				receiveUpload(exchange, upload.group(2));
			} else {
				sendError(exchange, 404, "notFound", "Not found: " + method + " " + path);
			}
		} catch (RuntimeException e) {
			sendError(exchange, 400, "invalid", String.valueOf(e.getMessage()));
		}
	}

	private void insertQueryJob(HttpExchange exchange, String project, JsonObject request) throws IOException {
		JsonObject config = request.getAsJsonObject("configuration").getAsJsonObject("query");
		String sql = config.get("query").getAsString();
		JsonElement legacy = config.get("useLegacySql");
		Matcher quoted = Pattern.compile("`[^`]*`").matcher(sql);
		// The service runs legacy SQL when useLegacySql is absent or true. This stub only rejects
		// such a query when it contains a backquoted name, and otherwise runs it on H2.
		if ((legacy == null || legacy.getAsBoolean()) && quoted.find()) {
			sendError(exchange, 400, "invalidQuery",
					"Invalid table name: " + quoted.group() + " [Try using standard SQL]");
			return;
		}
		JsonObject result = new JsonObject();
		try (Statement statement = db.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			ResultSetMetaData meta = rs.getMetaData();
			JsonArray fields = new JsonArray();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				JsonObject field = new JsonObject();
				field.addProperty("name", meta.getColumnLabel(i));
				field.addProperty("type", bigQueryType(meta.getColumnType(i)));
				fields.add(field);
			}
			JsonArray rows = new JsonArray();
			while (rs.next()) {
				JsonArray cells = new JsonArray();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					JsonObject cell = new JsonObject();
					cell.addProperty("v", rs.getString(i));
					cells.add(cell);
				}
				JsonObject row = new JsonObject();
				row.add("f", cells);
				rows.add(row);
			}
			JsonObject schema = new JsonObject();
			schema.add("fields", fields);
			result.add("schema", schema);
			result.add("rows", rows);
			result.addProperty("totalRows", String.valueOf(rows.size()));
		} catch (SQLException e) {
			sendError(exchange, 400, "invalidQuery", e.getMessage());
			return;
		}
		JsonObject job = job(project, request);
		result.addProperty("kind", "bigquery#getQueryResultsResponse");
		result.add("jobReference", job.get("jobReference"));
		result.addProperty("jobComplete", true);
		// These are fixed values here: totalBytesProcessed is always 0 and cacheHit always false.
		// The service reports the bytes the query actually processed and whether the result came
		// from cache.
		result.addProperty("totalBytesProcessed", "0");
		result.addProperty("cacheHit", false);
		String jobId = job.getAsJsonObject("jobReference").get("jobId").getAsString();
		queryResults.put(jobId, result);
		pendingReads.put(jobId, pendingPolls);
		jobs.put(jobId, job);
		send(exchange, 200, job);
	}

	/** Answers a read of query results: not complete while reads are pending, else the page at pageToken. */
	private void sendQueryResults(HttpExchange exchange, String jobId, String query) throws IOException {
		JsonObject result = queryResults.get(jobId).deepCopy();
		int pending = pendingReads.get(jobId);
		if (pending > 0) {
			pendingReads.put(jobId, pending - 1);
			JsonObject running = new JsonObject();
			running.add("kind", result.get("kind"));
			running.add("jobReference", result.get("jobReference"));
			running.addProperty("jobComplete", false);
			send(exchange, 200, running);
			return;
		}
		Matcher token = Pattern.compile("(?:^|&)pageToken=(\\d+)").matcher(query == null ? "" : query);
		int start = token.find() ? Integer.parseInt(token.group(1)) : 0;
		JsonArray rows = result.getAsJsonArray("rows");
		int end = pageSize > 0 ? Math.min(start + pageSize, rows.size()) : rows.size();
		JsonArray page = new JsonArray();
		for (int i = start; i < end; i++) {
			page.add(rows.get(i));
		}
		result.add("rows", page);
		if (end < rows.size()) {
			// The token here is the row offset of the next page: three rows with pageSize 1 give
			// "1" and then "2". The service hands out opaque tokens instead.
			result.addProperty("pageToken", String.valueOf(end));
		}
		send(exchange, 200, result);
	}

	private void receiveUpload(HttpExchange exchange, String session) throws IOException {
		try (InputStream body = body(exchange)) {
			body.transferTo(uploadData.get(session));
		}
		String range = exchange.getRequestHeaders().getFirst("Content-Range");
		if (range != null && range.endsWith("/*")) {
			// For an unfinished resumable upload, the service answers 308 with a Range header
			// naming the bytes received. This stub sends 308 with no Range header.
			exchange.sendResponseHeaders(308, -1);
			exchange.close();
			return;
		}
		JsonObject job = uploadJobs.remove(session);
		String data = new String(uploadData.remove(session).toByteArray(), StandardCharsets.UTF_8);
		JsonObject statistics = job.getAsJsonObject("statistics");
		try {
			JsonObject load = new JsonObject();
			load.addProperty("outputRows", String.valueOf(load(job.getAsJsonObject("configuration")
					.getAsJsonObject("load"), job.getAsJsonObject("jobReference").get("projectId").getAsString(), data)));
			statistics.add("load", load);
		} catch (Exception e) {
			JsonObject error = new JsonObject();
			error.addProperty("reason", "invalid");
			error.addProperty("message", String.valueOf(e.getMessage()));
			job.getAsJsonObject("status").add("errorResult", error);
			JsonArray errors = new JsonArray();
			errors.add(error);
			job.getAsJsonObject("status").add("errors", errors);
		}
		jobs.put(job.getAsJsonObject("jobReference").get("jobId").getAsString(), job);
		send(exchange, 200, job);
	}

	/** Loads the data into the destination table in one transaction and gives the rows inserted. */
	private int load(JsonObject config, String project, String data) throws SQLException, IOException {
		JsonObject destination = config.getAsJsonObject("destinationTable");
		String table = "`" + (destination.has("projectId") ? destination.get("projectId").getAsString() : project)
				+ "." + destination.get("datasetId").getAsString() + "." + destination.get("tableId").getAsString() + "`";
		List<String> columns = new ArrayList<>();
		try (Statement statement = db.createStatement();
				ResultSet rs = statement.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				columns.add(rs.getMetaData().getColumnLabel(i));
			}
		}
		List<Object[]> rows = new ArrayList<>();
		// Load settings the service honours, such as writeDisposition, skipLeadingRows and
		// fieldDelimiter, are ignored here. Rows are always appended, and CSV is read with H2's
		// defaults.
		boolean json = config.has("sourceFormat") && config.get("sourceFormat").getAsString().equals("NEWLINE_DELIMITED_JSON");
		if (json) {
			boolean ignoreUnknown = config.has("ignoreUnknownValues") && config.get("ignoreUnknownValues").getAsBoolean();
			for (String line : data.split("\r?\n")) {
				if (line.isBlank()) {
					continue;
				}
				Object[] row = new Object[columns.size()];
				for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(line).getAsJsonObject().entrySet()) {
					int index = indexOfIgnoreCase(columns, entry.getKey());
					if (index < 0 && !ignoreUnknown) {
						throw new IllegalArgumentException("No such field: " + entry.getKey());
					}
					JsonElement value = entry.getValue();
					if (index >= 0 && !value.isJsonNull()) {
						row[index] = value.isJsonPrimitive() ? value.getAsString() : value.toString();
					}
				}
				rows.add(row);
			}
		} else {
			try (ResultSet csv = new Csv().read(new StringReader(data), columns.toArray(new String[0]))) {
				while (csv.next()) {
					Object[] row = new Object[columns.size()];
					for (int i = 0; i < row.length; i++) {
						row[i] = csv.getString(i + 1);
					}
					rows.add(row);
				}
			}
		}
		String insert = "INSERT INTO " + table + " VALUES (" + "?, ".repeat(columns.size() - 1) + "?)";
		db.setAutoCommit(false);
		try (PreparedStatement statement = db.prepareStatement(insert)) {
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++) {
					statement.setObject(i + 1, row[i]);
				}
				statement.executeUpdate();
			}
			db.commit();
		} catch (SQLException | RuntimeException e) {
			db.rollback();
			throw e;
		} finally {
			db.setAutoCommit(true);
		}
		return rows.size();
	}

	private static int indexOfIgnoreCase(List<String> columns, String name) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	private static String bigQueryType(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return "INTEGER";
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return "FLOAT";
		case Types.BOOLEAN:
			return "BOOLEAN";
		case Types.DATE:
			return "DATE";
		default:
			return "STRING";
		}
	}

	/** The job resource for a job the client sent: its own id and configuration, done. */
	private static JsonObject job(String project, JsonObject request) {
		JsonObject job = request.deepCopy();
		JsonObject reference = job.has("jobReference") ? job.getAsJsonObject("jobReference") : new JsonObject();
		if (!reference.has("jobId")) {
			reference.addProperty("jobId", UUID.randomUUID().toString());
		}
		reference.addProperty("projectId", project);
		job.add("jobReference", reference);
		job.addProperty("kind", "bigquery#job");
		job.addProperty("id", project + ":" + reference.get("jobId").getAsString());
		JsonObject status = new JsonObject();
		// Every job is DONE when it is first returned, while the service can report PENDING or
		// RUNNING first. Here only reads of query results can be made to wait, through
		// setPendingPolls.
		status.addProperty("state", "DONE");
		job.add("status", status);
		String now = String.valueOf(System.currentTimeMillis());
		JsonObject statistics = new JsonObject();
		statistics.addProperty("creationTime", now);
		statistics.addProperty("startTime", now);
		statistics.addProperty("endTime", now);
		job.add("statistics", statistics);
		return job;
	}

	private static InputStream body(HttpExchange exchange) throws IOException {
		InputStream body = exchange.getRequestBody();
		return "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
				? new GZIPInputStream(body) : body;
	}

	private static JsonObject readJson(HttpExchange exchange) throws IOException {
		try (InputStream body = body(exchange)) {
			return JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private static void sendError(HttpExchange exchange, int code, String reason, String message) throws IOException {
		JsonObject detail = new JsonObject();
		detail.addProperty("reason", reason);
		detail.addProperty("message", message);
		JsonArray errors = new JsonArray();
		errors.add(detail);
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("message", message);
		error.add("errors", errors);
		JsonObject body = new JsonObject();
		body.add("error", error);
		send(exchange, code, body);
	}

	private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
