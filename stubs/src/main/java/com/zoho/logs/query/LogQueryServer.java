package com.zoho.logs.query;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the log-query service: HTTPS on log.query.domain (key from javax.net.ssl.keyStore); log types, projects, associations and uploaded records kept in memory, and searched. */
public class LogQueryServer implements HttpHandler
{
	private static final Logger LOGGER = Logger.getLogger(LogQueryServer.class.getName());
	private static final Pattern QUERY_TERM = Pattern.compile("([\\w.]+)=\"([^\"]*)\"");
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	private final Map<String, Function<Map<String, String>, JSONObject>> endpoints = new HashMap<>();
	private final Map<String, JSONObject> logTypes = new HashMap<>();
	private final Map<String, Project> projects = new HashMap<>();
	private long lastAppId;

	private static final class Project
	{
		String name;
		boolean deleted;
		final Map<String, JSONObject> associations = new HashMap<>();
		final Map<String, List<JSONObject>> records = new HashMap<>();
	}

	private static final class Refusal extends RuntimeException
	{
		final int code;

		Refusal(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	/** Listens on the log.query.domain of app.home's zcl-config, on the endpoint paths of its log.query.* keys. */
	public static HttpsServer start() throws IOException, NoSuchAlgorithmException
	{
		Properties settings = new Properties();
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("app.home"), "conf/ZCL/zcl-config.properties")))
		{
			settings.load(in);
		}
		LogQueryServer service = new LogQueryServer();
		service.endpoints.put(settings.getProperty("log.query.commonLogTypeAction"), service::logTypeAction);
		service.endpoints.put(settings.getProperty("log.query.getAllCommonLogTypes"), params -> answer(0).put("logtypes", service.logTypes.values()));
		service.endpoints.put(settings.getProperty("log.query.projectAction"), service::projectAction);
		service.endpoints.put(settings.getProperty("log.query.configureServiceLogType"), service::associate);
		service.endpoints.put(settings.getProperty("log.query.deleteServiceLogType"), service::removeAssociation);
		service.endpoints.put(settings.getProperty("log.query.uploadFile"), service::upload);
		service.endpoints.put("/searchApi", service::search);
		String[] domain = settings.getProperty("log.query.domain").split(":");
		HttpsServer server = HttpsServer.create(new InetSocketAddress(domain[0], Integer.parseInt(domain[1])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", service);
		server.start();
		LOGGER.info("[LQ-Server] Listening on https://" + settings.getProperty("log.query.domain"));
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		JSONObject answer;
		try
		{
			Map<String, String> params = readParams(exchange);
			Function<Map<String, String>, JSONObject> endpoint = endpoints.get(exchange.getRequestURI().getPath());
			if (endpoint == null)
			{
				throw new Refusal(404, "No such endpoint " + exchange.getRequestURI().getPath());
			}
			if (!params.containsKey("iscsignature"))
			{
				throw new Refusal(401, "The inter-service signature is missing");
			}
			answer = endpoint.apply(params);
		}
		catch (Refusal e)
		{
			answer = answer(e.code).put("Message", e.getMessage());
		}
		catch (NumberFormatException | JSONException e)
		{
			answer = answer(400).put("Message", "Invalid value: " + e.getMessage());
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** The query string, plus a form body's fields or a multipart body's parts (part name to text). */
	private static Map<String, String> readParams(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		for (String query : new String[] {exchange.getRequestURI().getRawQuery(), contentType.startsWith("application/x-www-form-urlencoded") ? body : null})
		{
			for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&"))
			{
				String[] keyValue = pair.split("=", 2);
				params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		if (contentType.startsWith("multipart/form-data"))
		{
			for (String part : body.split(Pattern.quote("--" + contentType.substring(contentType.indexOf("boundary=") + 9))))
			{
				int start = part.indexOf("\r\n\r\n");
				Matcher name = start < 0 ? null : PART_NAME.matcher(part.substring(0, start));
				if (name != null && name.find())
				{
					params.put(name.group(1), part.substring(start + 4, part.length() - 2));
				}
			}
		}
		return params;
	}

	private static JSONObject answer(int errorCode)
	{
		return new JSONObject().put("ErrorCode", errorCode).put("Message", "Success");
	}

	private static String required(Map<String, String> params, String key)
	{
		String value = params.get(key);
		if (value == null || value.isBlank())
		{
			throw new Refusal(400, "Missing parameter " + key);
		}
		return value;
	}

	private JSONObject logTypeAction(Map<String, String> params)
	{
		String name = required(params, "logtype");
		switch (required(params, "action"))
		{
		case "ADD_OR_UPDATE":
			int category = List.of("COMMON", "HYBRID").indexOf(required(params, "logtypeCategory")) + 1;
			if (category == 0)
			{
				throw new Refusal(400, "Unknown log type category " + params.get("logtypeCategory"));
			}
			logTypes.put(name, new JSONObject().put("logtype", name).put("logtypeCategory", category)
					.put("fields", new JSONArray(params.getOrDefault("fields", "[]"))));
			return answer(0);
		case "MOVE_TO_TRASH":
			if (logTypes.remove(name) == null)
			{
				throw new Refusal(404, "No log type " + name);
			}
			return answer(0);
		default:
			throw new Refusal(400, "Unknown action " + params.get("action"));
		}
	}

	private JSONObject projectAction(Map<String, String> params)
	{
		String action = required(params, "action");
		if (action.equals("CREATE"))
		{
			Project project = new Project();
			project.name = required(params, "project");
			String appId = String.valueOf(++lastAppId);
			projects.put(appId, project);
			return answer(0).put("appid", appId);
		}
		Project project = projects.get(required(params, "appid"));
		if (project == null || project.deleted != action.equals("UNDO_DELETE"))
		{
			throw new Refusal(404, "No " + (action.equals("UNDO_DELETE") ? "deleted" : "live") + " project with app id " + params.get("appid"));
		}
		switch (action)
		{
		case "RENAME":
			project.name = required(params, "projectName");
			break;
		case "DELETE":
		case "UNDO_DELETE":
			project.deleted = action.equals("DELETE");
			break;
		default:
			throw new Refusal(400, "Unknown action " + action);
		}
		return answer(0);
	}

	private Project liveProject(Map<String, String> params)
	{
		Project project = projects.get(required(params, "appid"));
		if (project == null || project.deleted)
		{
			throw new Refusal(404, "No live project with app id " + params.get("appid"));
		}
		return project;
	}

	private JSONObject associate(Map<String, String> params)
	{
		Project project = liveProject(params);
		String name = required(params, "logtype");
		if (!logTypes.containsKey(name))
		{
			throw new Refusal(404, "No log type " + name);
		}
		if (Integer.parseInt(required(params, "storage_days")) <= 0 || Integer.parseInt(required(params, "searchable_days")) <= 0)
		{
			throw new Refusal(400, "Storage and searchable days must be positive");
		}
		project.associations.put(name, new JSONObject(params));
		return answer(0);
	}

	private JSONObject removeAssociation(Map<String, String> params)
	{
		String name = required(params, "logtype");
		if (!"DELETE".equals(params.get("action")) || liveProject(params).associations.remove(name) == null)
		{
			throw new Refusal(404, "Log type " + name + " is not associated with project " + params.get("appid"));
		}
		return answer(0);
	}

	/** One JSON record a line; a record without a "time" (epoch millis) gets the upload time. */
	private JSONObject upload(Map<String, String> params)
	{
		Project project = liveProject(params);
		String name = required(params, "logtype");
		if (!project.associations.containsKey(name))
		{
			throw new Refusal(404, "Log type " + name + " is not associated with project " + params.get("appid"));
		}
		long now = System.currentTimeMillis();
		List<JSONObject> records = new ArrayList<>();
		for (String line : params.getOrDefault("file", "").split("\r?\n"))
		{
			if (!line.isBlank())
			{
				JSONObject record = new JSONObject(line);
				record.put("time", record.has("time") ? record.getLong("time") : now);
				records.add(record);
			}
		}
		project.records.computeIfAbsent(name, key -> new ArrayList<>()).addAll(records);
		return answer(200).put("Message", records.size() + " records uploaded");
	}

	/** Query: "*", or field="value" terms joined by "and"; fromDateTime/toDateTime inclusive millis; range "first-last", 1-based. */
	private JSONObject search(Map<String, String> params)
	{
		Project project = liveProject(params);
		Map<String, String> terms = new HashMap<>();
		String query = required(params, "query").trim();
		for (String term : query.equals("*") ? new String[0] : query.split("(?i)\\s+and\\s+"))
		{
			Matcher matcher = QUERY_TERM.matcher(term.trim());
			if (!matcher.matches())
			{
				throw new Refusal(400, "Invalid query term " + term);
			}
			terms.put(matcher.group(1), matcher.group(2));
		}
		long from = Long.parseLong(required(params, "fromDateTime"));
		long to = Long.parseLong(required(params, "toDateTime"));
		String order = required(params, "order");
		String[] range = required(params, "range").split("-");
		int first = Integer.parseInt(range[0]);
		int last = Integer.parseInt(range[range.length - 1]);
		if (!order.equals("asc") && !order.equals("desc") || range.length != 2 || first < 1 || last < first)
		{
			throw new Refusal(400, "Invalid order or range");
		}
		Comparator<JSONObject> byTime = Comparator.comparingLong(record -> record.getLong("time"));
		List<JSONObject> hits = project.records.values().stream().flatMap(List::stream)
				.filter(record -> record.getLong("time") >= from && record.getLong("time") <= to)
				.filter(record -> terms.entrySet().stream().allMatch(term -> term.getValue().equals(String.valueOf(record.opt(term.getKey())))))
				.sorted(order.equals("asc") ? byTime : byTime.reversed()).toList();
		return answer(0).put("logs", new JSONArray(hits.subList(Math.min(first - 1, hits.size()), Math.min(last, hits.size()))));
	}
}
