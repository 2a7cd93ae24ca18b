/*
 * Bus tracking (Trakkerz) area of the replacement server: the API that the app reaches through
 * Retrofit (PeltavioTrakkerzRestClient): groups (a group is a route of "bus_routes"), joining them
 * with a code, members, trips with the bus position, bus stops and their running status, location
 * preferences with the near-your-stop notice, reports and the notification log.
 * An "Admin" person administers every route of its institution; other persons see the routes they
 * joined ("bus_route_members": person_id, route_id, person_type). Trips are "bus_trips" (ended "0"
 * while running), the positions they sent "bus_trip_locations", the stops "bus_stops" (seeded in
 * data.json), the preferences "bus_preferences" and the notifications "bus_logs".
 */
package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BusRoutes {

    static final String INSTITUTIONS = "bus_institutions";
    static final String PERSONS = "bus_persons";
    static final String VEHICLES = "bus_vehicles";
    static final String ROUTES = "bus_routes";
    static final String MEMBERS = "bus_route_members";
    static final String TRIPS = "bus_trips";
    static final String LOCATIONS = "bus_trip_locations";
    static final String STOPS = "bus_stops";
    static final String PREFERENCES = "bus_preferences";
    static final String LOGS = "bus_logs";

    /** A bus this near a stop (in metres) has reached it. */
    static final double STOP_REACHED_METRES = 150;

    static final String TYPE_TRIP = "1";
    static final String TYPE_REPORT = "2";
    static final String TYPE_NEAR_STOP = "3";

    private BusRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("/api/Routes/GetRoutesAndInstitutionByCode", r -> routesByCode(store, r.param("Code", "")));
        server.route("/api/PersonsToGroups/JoinGroups", r -> joinGroups(store, r.json()));
        server.route("/api/Trips/GetBusesByInstitutionId", r -> vehicles(store, r.param("InstitutionId", "")));
        server.route("/api/Trips/GetDriversByInstitutionId", r -> drivers(store, r.param("InstitutionId", "")));
        server.route("/api/Routes/CreateRoute", r -> createRoute(store, r));
        server.route("/api/PersonsToGroups/GetGroupsByPersonId", r -> groupsOf(store, r.param("PersonId", "")));
        server.route("/api/Trips/GetTripStatusByGroupIds", r -> tripStatus(store, r.json()));
        server.route("/api/PersonsToGroups/ExitGroup",
                r -> exitGroup(store, r.param("PersonId", ""), r.param("GroupId", ""), r.intParam("confirm", 0)));
        server.route("/api/Groups/GetMembersByGroupId", r -> members(store, r.param("GroupId", "")));
        server.route("/api/Groups/RemoveMemberById",
                r -> removeMember(store, r.param("GroupId", ""), r.param("PersonId", ""), r.param("deleteId", "")));
        server.route("/api/Trips/GetLatLngByGroupId", r -> latLngByGroup(store, r.param("GroupId", "")));
        server.route("/api/Trips/GetLatLngByTripId", r -> latLngByTrip(store, r.param("TripId", "")));
        server.route("/api/Trips/StartTrip", r -> startTrip(store, r));
        server.route("/api/Trips/EndTrip", r -> endTrip(store, r.param("TripId", ""), r.param("EndedBy", "")));
        server.route("/api/Trips/UpdateLatLngForTrip", r -> updateLocation(store, r));
        server.route("/api/Trips/GetAllRunningTripsByInstitutionId", r -> runningTrips(store, r.param("InstitutionId", "")));
        server.route("/api/Trips/GetDeviceResponsesByInstitutionId", r -> deviceResponses(store, r.param("institutionId", "")));
        server.route("/api/Persons/CreatePersonPreferences", r -> savePreferences(store, r));
        server.route("/api/Trips/Report", r -> report(store, r.param("PersonId", ""), r.param("RouteId", "")));
        server.route("/api/Persons/DeleteLogByLogId", r -> deleteLog(store, r.param("logId", "")));
        server.route("/api/Persons/DeleteLogsByGroupId", r -> deleteLogs(store, r.param("GroupId", ""), r.param("PersonId", "")));
        server.route("/api/Persons/GetUserLogsByGroupId", r -> logs(store, r.param("GroupId", ""), r.param("PersonId", "")));
        server.route("/api/Trips/GetBusStops", r -> busStops(store, r.param("GroupId", "")));
        server.route("/api/Trips/GetBusRunningStatus", r -> runningStatus(store, r.param("GroupId", "")));
        server.route("/api/Trips/GetTripIdByGroupId", r -> tripIdByGroup(store, r.param("GroupId", "")));
        server.route("/api/Trips/GetLocationByTripId", r -> locationByTrip(store, r.param("TripId", "")));
        server.route("/api/Trips/GetLocationsByGroupId", r -> locationsByGroup(store, r.param("GroupId", ""), r.param("TripId", "")));
    }

    // ---- codes, joining, creating ----

    /**
     * The institution's parent code opens all its routes for a parent, its driver code for a driver;
     * a route's own code opens that route for a parent. An unknown code opens none.
     */
    private static JsonObject routesByCode(Store store, String code) {
        JsonArray out = new JsonArray();
        String c = code.trim();
        if (!c.isEmpty()) {
            for (JsonObject institution : store.all(INSTITUTIONS)) {
                String type = c.equalsIgnoreCase(Store.s(institution, "parent_code")) ? "Parent"
                        : c.equalsIgnoreCase(Store.s(institution, "driver_code")) ? "Driver" : null;
                if (type != null) {
                    for (JsonObject route : store.where(ROUTES, "institution_id", Store.s(institution, "id"))) {
                        out.add(route(store, route, type));
                    }
                    return Reply.isOk(out);
                }
            }
            for (JsonObject route : store.all(ROUTES)) {
                if (c.equalsIgnoreCase(Store.s(route, "code"))) {
                    out.add(route(store, route, "Parent"));
                }
            }
        }
        return Reply.isOk(out);
    }

    private static JsonObject route(Store store, JsonObject route, String personType) {
        JsonObject o = new JsonObject();
        o.addProperty("RouteNumber", Store.s(route, "route_number"));
        o.addProperty("RouteName", Store.s(route, "route_name"));
        o.addProperty("PersonType", personType);
        o.addProperty("InstitutionId", Store.s(route, "institution_id"));
        o.addProperty("RouteId", Store.s(route, "id"));
        o.addProperty("InstitutionName", Store.s(store.byId(INSTITUTIONS, Store.s(route, "institution_id")), "name"));
        return o;
    }

    /** Body: {"PersonId","PersonType","Role","listOfInstitutionRouteParams":[{"InstitutionId","RouteId"}]}. */
    private static JsonObject joinGroups(Store store, JsonElement body) {
        if (!body.isJsonObject()) {
            return Reply.notOk("The request has no body");
        }
        JsonObject b = body.getAsJsonObject();
        JsonObject person = store.byId(PERSONS, Store.s(b, "PersonId"));
        String type = Store.s(b, "PersonType");
        if (person == null) {
            return Reply.notOk("Unknown person");
        }
        if (!type.equals("Parent") && !type.equals("Driver")) {
            return Reply.notOk("Unknown person type " + type);
        }
        JsonElement params = b.get("listOfInstitutionRouteParams");
        if (params == null || !params.isJsonArray() || params.getAsJsonArray().size() == 0) {
            return Reply.notOk("No route was chosen");
        }
        List<JsonObject> routes = new ArrayList<>();
        for (JsonElement e : params.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            JsonObject route = store.byId(ROUTES, Store.s(p, "RouteId"));
            if (route == null || !Store.s(route, "institution_id").equals(Store.s(p, "InstitutionId"))) {
                return Reply.notOk("Unknown route " + Store.s(p, "RouteId"));
            }
            routes.add(route);
        }
        JsonArray joined = new JsonArray();
        for (JsonObject route : routes) {
            JsonObject member = membership(store, Store.s(person, "id"), Store.s(route, "id"));
            if (member == null) {
                member = new JsonObject();
                member.addProperty("person_id", Store.s(person, "id"));
                member.addProperty("route_id", Store.s(route, "id"));
                store.insert(MEMBERS, member);
            }
            member.addProperty("person_type", type);
            if (type.equals("Driver") && Store.s(route, "driver_id").matches("0?")) {
                route.addProperty("driver_id", Store.s(person, "id"));
            }
            joined.add(group(store, route, type));
        }
        return Reply.isOk(joined);
    }

    private static JsonObject vehicles(Store store, String institutionId) {
        JsonArray out = new JsonArray();
        for (JsonObject v : store.where(VEHICLES, "institution_id", institutionId)) {
            JsonObject o = new JsonObject();
            o.addProperty("VehicleId", Store.s(v, "id"));
            o.addProperty("Number", Store.s(v, "number"));
            out.add(o);
        }
        return Reply.isOk(out);
    }

    private static JsonObject drivers(Store store, String institutionId) {
        JsonArray out = new JsonArray();
        for (JsonObject p : store.where(PERSONS, "institution_id", institutionId)) {
            if (Store.s(p, "person_type").equals("Driver")) {
                JsonObject o = new JsonObject();
                o.addProperty("DriverId", Store.s(p, "id"));
                o.addProperty("Name", name(p));
                out.add(o);
            }
        }
        return Reply.isOk(out);
    }

    /** A new route of the institution; vehicle and driver "0" (or none) make a manual group. */
    private static JsonObject createRoute(Store store, Request r) {
        String institutionId = r.param("InstitutionId", "");
        String name = r.param("RouteName", "").trim();
        JsonObject institution = store.byId(INSTITUTIONS, institutionId);
        JsonObject person = store.byId(PERSONS, r.param("PersonId", ""));
        if (institution == null) {
            return Reply.notOk("Unknown institution");
        }
        if (person == null || !isAdminOf(person, institutionId)) {
            return Reply.notOk("Only the admin of the school can create groups");
        }
        if (name.isEmpty()) {
            return Reply.notOk("The group needs a name");
        }
        for (JsonObject route : store.where(ROUTES, "institution_id", institutionId)) {
            if (Store.s(route, "route_name").equalsIgnoreCase(name)) {
                return Reply.notOk("A group named " + name + " already exists");
            }
        }
        String vehicleId = r.param("vehicleId", "0");
        String driverId = r.param("driverId", "0");
        JsonObject vehicle = store.byId(VEHICLES, vehicleId);
        if (!vehicleId.equals("0") && (vehicle == null || !Store.s(vehicle, "institution_id").equals(institutionId))) {
            return Reply.notOk("Unknown vehicle");
        }
        JsonObject driver = store.byId(PERSONS, driverId);
        if (!driverId.equals("0") && (driver == null || !Store.s(driver, "person_type").equals("Driver")
                || !Store.s(driver, "institution_id").equals(institutionId))) {
            return Reply.notOk("Unknown driver");
        }
        JsonObject route = new JsonObject();
        route.addProperty("institution_id", Integer.parseInt(institutionId));
        route.addProperty("route_number", r.param("RouteNumber", ""));
        route.addProperty("route_name", name);
        route.addProperty("vehicle_id", Integer.parseInt(vehicleId));
        route.addProperty("driver_id", Integer.parseInt(driverId));
        route.addProperty("group_type", r.intParam("groupType", 1));
        route.addProperty("created_by", Store.s(person, "id"));
        store.insert(ROUTES, route);
        route.addProperty("code", "R" + Store.s(route, "id") + "-" + Store.s(institution, "parent_code"));
        if (driver != null) {
            JsonObject member = new JsonObject();
            member.addProperty("person_id", driverId);
            member.addProperty("route_id", Store.s(route, "id"));
            member.addProperty("person_type", "Driver");
            store.insert(MEMBERS, member);
        }
        return Reply.envelope(true, "Group " + name + " created", group(store, route, "Admin"));
    }

    // ---- groups and members ----

    /** The admin's: every route of the institution; anyone else's: the routes joined. */
    private static JsonObject groupsOf(Store store, String personId) {
        JsonObject person = store.byId(PERSONS, personId);
        if (person == null) {
            return Reply.notOk("Unknown person");
        }
        JsonArray out = new JsonArray();
        if (Store.s(person, "person_type").equals("Admin")) {
            for (JsonObject route : store.where(ROUTES, "institution_id", Store.s(person, "institution_id"))) {
                out.add(group(store, route, "Admin"));
            }
        } else {
            for (JsonObject member : store.where(MEMBERS, "person_id", personId)) {
                JsonObject route = store.byId(ROUTES, Store.s(member, "route_id"));
                if (route != null) {
                    out.add(group(store, route, Store.s(member, "person_type")));
                }
            }
        }
        return Reply.isOk(out);
    }

    private static JsonObject group(Store store, JsonObject route, String personType) {
        JsonObject o = new JsonObject();
        o.addProperty("GroupId", Store.s(route, "id"));
        o.addProperty("GroupName", Store.s(route, "route_name"));
        o.addProperty("InstitutionId", Store.s(route, "institution_id"));
        o.addProperty("PersonType", personType);
        o.addProperty("RouteId", Store.s(route, "id"));
        o.addProperty("TripStatus", openTrip(store, Store.s(route, "id")) != null);
        return o;
    }

    /** Body: {"GroupIds":[...]}; one trip per id, in order, "Ended" "0" for a running one. */
    private static JsonObject tripStatus(Store store, JsonElement body) {
        JsonArray out = new JsonArray();
        JsonElement ids = body.isJsonObject() ? body.getAsJsonObject().get("GroupIds") : null;
        if (ids == null || !ids.isJsonArray()) {
            return Reply.notOk("GroupIds are required");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject trip = openTrip(store, id.getAsString());
            if (trip != null) {
                out.add(openTripJson(trip));
            } else {
                JsonObject none = new JsonObject();
                none.addProperty("Ended", "1");
                out.add(none);
            }
        }
        return Reply.isOk(out);
    }

    /**
     * A member leaves the route, with its location preferences. The admin's exit deletes the route
     * for everyone, so it is refused with that question until confirm is 1, and refused while a
     * trip runs.
     */
    private static JsonObject exitGroup(Store store, String personId, String groupId, int confirm) {
        JsonObject person = store.byId(PERSONS, personId);
        JsonObject route = store.byId(ROUTES, groupId);
        if (person == null || route == null) {
            return Reply.notOk("Unknown person or group");
        }
        if (isAdminOf(person, Store.s(route, "institution_id"))) {
            if (openTrip(store, groupId) != null) {
                return Reply.notOk("A trip of " + Store.s(route, "route_name") + " is running; end it first");
            }
            if (confirm != 1) {
                return Reply.notOk("You are the admin of " + Store.s(route, "route_name")
                        + ". Exiting deletes the group for all its members. Exit anyway?");
            }
            deleteRoute(store, route);
            return Reply.envelope(true, "Group deleted", null);
        }
        JsonObject member = membership(store, personId, groupId);
        if (member == null) {
            return Reply.notOk("You are not a member of this group");
        }
        store.table(MEMBERS).remove(member);
        JsonObject preference = preference(store, personId, groupId);
        if (preference != null) {
            store.table(PREFERENCES).remove(preference);
        }
        if (Store.s(route, "driver_id").equals(personId)) {
            route.addProperty("driver_id", 0);
        }
        return Reply.envelope(true, "You left " + Store.s(route, "route_name"), null);
    }

    private static void deleteRoute(Store store, JsonObject route) {
        String id = Store.s(route, "id");
        store.delete(MEMBERS, "route_id", id);
        store.delete(STOPS, "route_id", id);
        store.delete(PREFERENCES, "route_id", id);
        store.delete(LOGS, "route_id", id);
        for (JsonObject trip : store.where(TRIPS, "route_id", id)) {
            store.delete(LOCATIONS, "trip_id", Store.s(trip, "id"));
        }
        store.delete(TRIPS, "route_id", id);
        store.delete(ROUTES, "id", id);
    }

    /** The school's admins, the route's driver and those who joined, each once. */
    private static JsonObject members(Store store, String groupId) {
        JsonObject route = store.byId(ROUTES, groupId);
        if (route == null) {
            return Reply.notOk("Unknown group");
        }
        Map<String, String> types = new LinkedHashMap<>();
        for (JsonObject p : store.where(PERSONS, "institution_id", Store.s(route, "institution_id"))) {
            if (Store.s(p, "person_type").equals("Admin")) {
                types.put(Store.s(p, "id"), "Admin");
            }
        }
        if (store.byId(PERSONS, Store.s(route, "driver_id")) != null && !types.containsKey(Store.s(route, "driver_id"))) {
            types.put(Store.s(route, "driver_id"), "Driver");
        }
        for (JsonObject m : store.where(MEMBERS, "route_id", groupId)) {
            if (!types.containsKey(Store.s(m, "person_id"))) {
                types.put(Store.s(m, "person_id"), Store.s(m, "person_type"));
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> e : types.entrySet()) {
            JsonObject p = store.byId(PERSONS, e.getKey());
            if (p != null) {
                JsonObject o = new JsonObject();
                o.addProperty("PersonId", e.getKey());
                o.addProperty("FirstName", Store.s(p, "first_name"));
                o.addProperty("LastName", Store.s(p, "last_name"));
                o.addProperty("Mobile", Store.s(p, "mobile"));
                o.addProperty("Type", e.getValue());
                out.add(o);
            }
        }
        return Reply.isOk(out);
    }

    /** The admin (personId) takes a driver or parent (deleteId) out of the route. */
    private static JsonObject removeMember(Store store, String groupId, String personId, String deleteId) {
        JsonObject route = store.byId(ROUTES, groupId);
        JsonObject admin = store.byId(PERSONS, personId);
        if (route == null) {
            return Reply.notOk("Unknown group");
        }
        if (admin == null || !isAdminOf(admin, Store.s(route, "institution_id"))) {
            return Reply.notOk("Only the admin can remove members");
        }
        JsonObject member = membership(store, deleteId, groupId);
        boolean driver = Store.s(route, "driver_id").equals(deleteId);
        if (member == null && !driver) {
            return Reply.notOk("Not a member of this group");
        }
        if (member != null) {
            store.table(MEMBERS).remove(member);
        }
        if (driver) {
            route.addProperty("driver_id", 0);
        }
        JsonObject preference = preference(store, deleteId, groupId);
        if (preference != null) {
            store.table(PREFERENCES).remove(preference);
        }
        return Reply.envelope(true, name(store.byId(PERSONS, deleteId)) + " was removed from " + Store.s(route, "route_name"), null);
    }

    // ---- trips ----

    /** The running trip of the route with where its bus is; not started, or no position yet, is refused. */
    private static JsonObject latLngByGroup(Store store, String groupId) {
        JsonObject o;
        if (store.byId(ROUTES, groupId) == null) {
            o = Reply.notOk("Unknown group");
            o.addProperty("isTripStarted", true);
            return o;
        }
        JsonObject trip = openTrip(store, groupId);
        if (trip == null) {
            o = Reply.notOk("The trip has not started yet");
            o.addProperty("isTripStarted", false);
        } else if (Store.s(trip, "latitude").isEmpty()) {
            o = Reply.notOk("The bus has not sent its position yet");
            o.addProperty("isTripStarted", true);
        } else {
            o = Reply.isOk(openTripJson(trip));
            o.addProperty("isTripStarted", true);
        }
        return o;
    }

    private static JsonObject latLngByTrip(Store store, String tripId) {
        JsonObject trip = store.byId(TRIPS, tripId);
        if (trip == null) {
            return Reply.notOk("Unknown trip");
        }
        if (Store.s(trip, "latitude").isEmpty()) {
            return Reply.notOk("The bus has not sent its position yet");
        }
        return Reply.isOk(openTripJson(trip));
    }

    /** A route has at most one running trip; its members hear that it started. */
    private static JsonObject startTrip(Store store, Request r) {
        String groupId = r.param("GroupId", r.param("RouteId", ""));
        JsonObject route = store.byId(ROUTES, groupId);
        JsonObject person = store.byId(PERSONS, r.param("StartedBy", ""));
        if (route == null) {
            return Reply.notOk("Unknown group");
        }
        if (person == null) {
            return Reply.notOk("Unknown person");
        }
        String source = r.param("SourceId", "");
        String destination = r.param("DestinationId", "");
        if (!(source.equals("0") && destination.equals("1")) && !(source.equals("1") && destination.equals("0"))) {
            return Reply.notOk("Choose pickup or drop");
        }
        if (openTrip(store, groupId) != null) {
            return Reply.notOk("A trip of " + Store.s(route, "route_name") + " is already running");
        }
        JsonObject trip = new JsonObject();
        trip.addProperty("route_id", groupId);
        trip.addProperty("institution_id", Store.s(route, "institution_id"));
        trip.addProperty("source_id", source);
        trip.addProperty("destination_id", destination);
        trip.addProperty("started_by", Store.s(person, "id"));
        trip.addProperty("ended_by", "");
        trip.addProperty("start_time", now());
        trip.addProperty("end_time", "");
        trip.addProperty("ended", "0");
        trip.addProperty("latitude", "");
        trip.addProperty("longitude", "");
        trip.addProperty("agent", r.param("agent", ""));
        store.insert(TRIPS, trip);
        String kind = source.equals("0") ? "pickup" : "drop";
        logToRoute(store, route, TYPE_TRIP, "The " + kind + " trip of " + Store.s(route, "route_name") + " has started");
        return Reply.envelope(true, "Trip started", openTripJson(trip));
    }

    private static JsonObject endTrip(Store store, String tripId, String endedBy) {
        JsonObject trip = store.byId(TRIPS, tripId);
        if (trip == null) {
            return Reply.notOk("Unknown trip");
        }
        if (!Store.s(trip, "ended").equals("0")) {
            return Reply.notOk("This trip has already ended");
        }
        trip.addProperty("ended", "1");
        trip.addProperty("ended_by", endedBy);
        trip.addProperty("end_time", now());
        JsonObject route = store.byId(ROUTES, Store.s(trip, "route_id"));
        if (route != null) {
            logToRoute(store, route, TYPE_TRIP, "The trip of " + Store.s(route, "route_name") + " has ended");
        }
        return Reply.envelope(true, "Trip ended", null);
    }

    /**
     * Records the bus position of a running trip. A person whose preferred place the bus comes
     * within the chosen distance of hears it once per trip.
     */
    private static JsonObject updateLocation(Store store, Request r) {
        JsonObject trip = store.byId(TRIPS, r.param("TripId", ""));
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(r.param("Latitude", ""));
            longitude = Double.parseDouble(r.param("Longitude", ""));
        } catch (NumberFormatException e) {
            return Reply.notOk("Latitude and Longitude are required");
        }
        if (trip == null) {
            return Reply.notOk("Unknown trip");
        }
        if (!Store.s(trip, "ended").equals("0")) {
            return Reply.notOk("This trip has ended");
        }
        String time = now();
        trip.addProperty("latitude", String.valueOf(latitude));
        trip.addProperty("longitude", String.valueOf(longitude));
        JsonObject location = new JsonObject();
        location.addProperty("trip_id", Store.s(trip, "id"));
        location.addProperty("latitude", String.valueOf(latitude));
        location.addProperty("longitude", String.valueOf(longitude));
        location.addProperty("created", time);
        store.insert(LOCATIONS, location);

        JsonObject route = store.byId(ROUTES, Store.s(trip, "route_id"));
        for (JsonObject preference : store.where(PREFERENCES, "route_id", Store.s(trip, "route_id"))) {
            if (Store.s(preference, "notified_trip_id").equals(Store.s(trip, "id"))) {
                continue;
            }
            double metres = distance(latitude, longitude, number(preference, "latitude"), number(preference, "longitude"));
            if (metres <= number(preference, "proximity_distance")) {
                preference.addProperty("notified_trip_id", Store.s(trip, "id"));
                log(store, Store.s(preference, "person_id"), Store.s(trip, "route_id"), TYPE_NEAR_STOP,
                        "The bus of " + Store.s(route, "route_name") + " is " + Math.round(metres) + " m from your stop");
            }
        }
        return Reply.envelope(true, "Location updated", null);
    }

    private static JsonObject runningTrips(Store store, String institutionId) {
        JsonArray out = new JsonArray();
        for (JsonObject trip : store.where(TRIPS, "institution_id", institutionId)) {
            if (Store.s(trip, "ended").equals("0")) {
                out.add(openTripJson(trip));
            }
        }
        return Reply.isOk(out);
    }

    /**
     * The running trips that have a position, as the vehicle's latest reading: position and time,
     * speed and heading from the last two positions, the group, vehicle and driver.
     */
    private static JsonObject deviceResponses(Store store, String institutionId) {
        JsonArray out = new JsonArray();
        for (JsonObject trip : store.where(TRIPS, "institution_id", institutionId)) {
            if (!Store.s(trip, "ended").equals("0") || Store.s(trip, "latitude").isEmpty()) {
                continue;
            }
            JsonObject route = store.byId(ROUTES, Store.s(trip, "route_id"));
            JsonObject vehicle = store.byId(VEHICLES, Store.s(route, "vehicle_id"));
            JsonObject driver = store.byId(PERSONS, Store.s(route, "driver_id"));
            List<JsonObject> points = store.where(LOCATIONS, "trip_id", Store.s(trip, "id"));
            JsonObject last = points.get(points.size() - 1);
            double speed = 0;
            double direction = 0;
            if (points.size() > 1) {
                JsonObject before = points.get(points.size() - 2);
                double metres = distance(number(before, "latitude"), number(before, "longitude"),
                        number(last, "latitude"), number(last, "longitude"));
                long seconds = (parse(Store.s(last, "created")) - parse(Store.s(before, "created"))) / 1000;
                speed = seconds > 0 ? metres / seconds * 3.6 : 0;
                direction = bearing(number(before, "latitude"), number(before, "longitude"),
                        number(last, "latitude"), number(last, "longitude"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("TripId", Store.s(trip, "id"));
            o.addProperty("GpsLat", Store.s(trip, "latitude"));
            o.addProperty("GpsLng", Store.s(trip, "longitude"));
            o.addProperty("GpsTime", Store.s(last, "created"));
            o.addProperty("Time", Store.s(last, "created"));
            o.addProperty("Speed", String.valueOf(Math.round(speed)));
            o.addProperty("Direction", String.valueOf(Math.round(direction)));
            o.addProperty("State", "Running");
            o.addProperty("GroupName", Store.s(route, "route_name"));
            o.addProperty("number", Store.s(vehicle, "number"));
            o.addProperty("DeviceId", Store.s(vehicle, "id"));
            o.addProperty("DriverName", driver == null ? "" : name(driver));
            out.add(o);
        }
        return Reply.isOk(out);
    }

    private static JsonObject tripIdByGroup(Store store, String groupId) {
        JsonObject trip = openTrip(store, groupId);
        if (trip == null) {
            return Reply.notOk("No trip is running for this group");
        }
        JsonObject o = new JsonObject();
        o.addProperty("TripId", Store.s(trip, "id"));
        return Reply.isOk(o);
    }

    /** The trip record with its latest position; refused while it has none. */
    private static JsonObject locationByTrip(Store store, String tripId) {
        JsonObject trip = store.byId(TRIPS, tripId);
        if (trip == null) {
            return Reply.notOk("Unknown trip");
        }
        if (Store.s(trip, "latitude").isEmpty()) {
            return Reply.notOk("The bus has not sent its position yet");
        }
        return Reply.isOk(tripLocation(trip, Store.s(trip, "latitude"), Store.s(trip, "longitude"), Store.s(trip, "id")));
    }

    /** Every position a trip of the group sent, oldest first. */
    private static JsonObject locationsByGroup(Store store, String groupId, String tripId) {
        JsonObject trip = store.byId(TRIPS, tripId);
        if (trip == null || !Store.s(trip, "route_id").equals(groupId)) {
            return Reply.notOk("Unknown trip of this group");
        }
        JsonArray out = new JsonArray();
        for (JsonObject point : store.where(LOCATIONS, "trip_id", tripId)) {
            out.add(tripLocation(trip, Store.s(point, "latitude"), Store.s(point, "longitude"), Store.s(point, "id")));
        }
        return Reply.isOk(out);
    }

    private static JsonObject tripLocation(JsonObject trip, String latitude, String longitude, String sid) {
        JsonObject o = new JsonObject();
        o.addProperty("GroupId", Store.s(trip, "route_id"));
        o.addProperty("Sid", sid);
        o.addProperty("TripId", Store.s(trip, "id"));
        o.addProperty("SourceId", Store.s(trip, "source_id"));
        o.addProperty("DestinationId", Store.s(trip, "destination_id"));
        o.addProperty("Ended", Store.s(trip, "ended"));
        o.addProperty("StartedBy", Store.s(trip, "started_by"));
        o.addProperty("EndedBy", Store.s(trip, "ended_by"));
        o.addProperty("InstitutionId", Store.s(trip, "institution_id"));
        o.addProperty("RouteId", Store.s(trip, "route_id"));
        o.addProperty("Latitude", latitude);
        o.addProperty("Longitude", longitude);
        o.addProperty("StartTime", Store.s(trip, "start_time"));
        o.addProperty("EndTime", Store.s(trip, "end_time"));
        o.addProperty("Agent", Store.s(trip, "agent"));
        o.addProperty("TripUser", Store.s(trip, "started_by"));
        return o;
    }

    private static JsonObject openTripJson(JsonObject trip) {
        JsonObject o = new JsonObject();
        o.addProperty("TripId", Store.s(trip, "id"));
        o.addProperty("Latitude", Store.s(trip, "latitude"));
        o.addProperty("Longitude", Store.s(trip, "longitude"));
        o.addProperty("Ended", Store.s(trip, "ended"));
        return o;
    }

    private static JsonObject openTrip(Store store, String routeId) {
        for (JsonObject trip : store.where(TRIPS, "route_id", routeId)) {
            if (Store.s(trip, "ended").equals("0")) {
                return trip;
            }
        }
        return null;
    }

    // ---- preferences, reports, notifications ----

    /** One preference per person and route: where (a stop or any place) and how near, in metres. */
    private static JsonObject savePreferences(Store store, Request r) {
        String personId = r.param("PersonId", "");
        String groupId = r.param("GroupId", "");
        JsonObject person = store.byId(PERSONS, personId);
        JsonObject route = store.byId(ROUTES, groupId);
        if (person == null || route == null) {
            return Reply.notOk("Unknown person or group");
        }
        int distance = r.intParam("ProximityDistance", 0);
        if (distance <= 0) {
            return Reply.notOk("The distance must be more than 0 m");
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(r.param("Latitude", ""));
            longitude = Double.parseDouble(r.param("Longitude", ""));
        } catch (NumberFormatException e) {
            return Reply.notOk("Latitude and Longitude are required");
        }
        String stopId = r.param("BusStopId", "0");
        JsonObject stop = store.byId(STOPS, stopId);
        if (!stopId.equals("0") && (stop == null || !Store.s(stop, "route_id").equals(groupId))) {
            return Reply.notOk("Unknown bus stop of this group");
        }
        JsonObject preference = preference(store, personId, groupId);
        if (preference == null) {
            preference = new JsonObject();
            preference.addProperty("person_id", personId);
            preference.addProperty("route_id", groupId);
            store.insert(PREFERENCES, preference);
        }
        preference.addProperty("proximity_distance", distance);
        preference.addProperty("latitude", latitude);
        preference.addProperty("longitude", longitude);
        preference.addProperty("bus_stop_id", stopId);
        preference.addProperty("notified_trip_id", "");
        return Reply.envelope(true, "Preferences saved", null);
    }

    /**
     * A report reaches the admins and the driver of the route. Without a route, the person's routes
     * with a running trip are meant, or else all the person's routes.
     */
    private static JsonObject report(Store store, String personId, String routeId) {
        JsonObject person = store.byId(PERSONS, personId);
        if (person == null) {
            return Reply.notOk("Unknown person");
        }
        List<JsonObject> routes = new ArrayList<>();
        if (!routeId.isEmpty()) {
            JsonObject route = store.byId(ROUTES, routeId);
            if (route == null) {
                return Reply.notOk("Unknown group");
            }
            routes.add(route);
        } else {
            List<JsonObject> running = new ArrayList<>();
            for (JsonObject m : store.where(MEMBERS, "person_id", personId)) {
                JsonObject route = store.byId(ROUTES, Store.s(m, "route_id"));
                if (route != null) {
                    routes.add(route);
                    if (openTrip(store, Store.s(route, "id")) != null) {
                        running.add(route);
                    }
                }
            }
            if (!running.isEmpty()) {
                routes = running;
            }
        }
        if (routes.isEmpty()) {
            return Reply.notOk("You are not in any group");
        }
        for (JsonObject route : routes) {
            String message = name(person) + " sent a report on " + Store.s(route, "route_name");
            for (JsonObject p : store.where(PERSONS, "institution_id", Store.s(route, "institution_id"))) {
                if (Store.s(p, "person_type").equals("Admin")) {
                    log(store, Store.s(p, "id"), Store.s(route, "id"), TYPE_REPORT, message);
                }
            }
            if (store.byId(PERSONS, Store.s(route, "driver_id")) != null) {
                log(store, Store.s(route, "driver_id"), Store.s(route, "id"), TYPE_REPORT, message);
            }
        }
        return Reply.envelope(true, "Reported", null);
    }

    private static JsonObject deleteLog(Store store, String logId) {
        return store.delete(LOGS, "id", logId) > 0 ? Reply.envelope(true, "Notification deleted", null)
                : Reply.notOk("Unknown notification");
    }

    /** All of the person's notifications of the group, or of every group when none is given. */
    private static JsonObject deleteLogs(Store store, String groupId, String personId) {
        if (store.byId(PERSONS, personId) == null) {
            return Reply.notOk("Unknown person");
        }
        int deleted = 0;
        for (JsonObject log : personLogs(store, groupId, personId)) {
            store.table(LOGS).remove(log);
            deleted++;
        }
        return Reply.envelope(true, deleted + " notifications deleted", null);
    }

    /** Newest first. */
    private static JsonObject logs(Store store, String groupId, String personId) {
        if (store.byId(PERSONS, personId) == null) {
            return Reply.notOk("Unknown person");
        }
        JsonArray out = new JsonArray();
        List<JsonObject> logs = personLogs(store, groupId, personId);
        for (int i = logs.size() - 1; i >= 0; i--) {
            JsonObject o = new JsonObject();
            o.addProperty("LogId", Store.s(logs.get(i), "id"));
            o.addProperty("Message", Store.s(logs.get(i), "message"));
            o.addProperty("Type", Store.s(logs.get(i), "type"));
            out.add(o);
        }
        return Reply.isOk(out);
    }

    private static List<JsonObject> personLogs(Store store, String groupId, String personId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject log : store.where(LOGS, "person_id", personId)) {
            if (groupId.isEmpty() || Store.s(log, "route_id").equals(groupId)) {
                out.add(log);
            }
        }
        return out;
    }

    private static void log(Store store, String personId, String routeId, String type, String message) {
        JsonObject log = new JsonObject();
        log.addProperty("person_id", personId);
        log.addProperty("route_id", routeId);
        log.addProperty("type", type);
        log.addProperty("message", message);
        log.addProperty("created", now());
        store.insert(LOGS, log);
    }

    /** To everyone in the route: the school's admins, the driver and the members. */
    private static void logToRoute(Store store, JsonObject route, String type, String message) {
        JsonObject members = members(store, Store.s(route, "id"));
        for (JsonElement m : members.getAsJsonArray("responseObject")) {
            log(store, Store.s(m.getAsJsonObject(), "PersonId"), Store.s(route, "id"), type, message);
        }
    }

    // ---- bus stops ----

    private static JsonObject busStops(Store store, String groupId) {
        if (store.byId(ROUTES, groupId) == null) {
            return Reply.notOk("Unknown group");
        }
        JsonArray out = new JsonArray();
        for (JsonObject stop : store.where(STOPS, "route_id", groupId)) {
            out.add(stop(stop));
        }
        return Reply.isOk(out);
    }

    /**
     * The stops of the route on its running trip, or else its last trip: "Status" "1" with the time
     * the bus first came within reach, else "0" with the time the trip started (now, without any
     * trip).
     */
    private static JsonObject runningStatus(Store store, String groupId) {
        if (store.byId(ROUTES, groupId) == null) {
            return Reply.notOk("Unknown group");
        }
        JsonObject trip = openTrip(store, groupId);
        if (trip == null) {
            List<JsonObject> trips = store.where(TRIPS, "route_id", groupId);
            trip = trips.isEmpty() ? null : trips.get(trips.size() - 1);
        }
        List<JsonObject> points = trip == null ? new ArrayList<JsonObject>() : store.where(LOCATIONS, "trip_id", Store.s(trip, "id"));
        JsonArray out = new JsonArray();
        for (JsonObject stop : store.where(STOPS, "route_id", groupId)) {
            JsonObject o = stop(stop);
            String reached = null;
            for (JsonObject point : points) {
                if (distance(number(point, "latitude"), number(point, "longitude"), number(stop, "lat"), number(stop, "lng"))
                        <= STOP_REACHED_METRES) {
                    reached = Store.s(point, "created");
                    break;
                }
            }
            o.addProperty("Status", reached != null ? "1" : "0");
            o.addProperty("Created", reached != null ? reached : trip != null ? Store.s(trip, "start_time") : now());
            out.add(o);
        }
        return Reply.isOk(out);
    }

    private static JsonObject stop(JsonObject stop) {
        JsonObject o = new JsonObject();
        o.addProperty("BusStopId", Store.s(stop, "id"));
        o.addProperty("GroupId", Store.s(stop, "route_id"));
        o.addProperty("Place", Store.s(stop, "place"));
        o.addProperty("Lat", Store.s(stop, "lat"));
        o.addProperty("Lng", Store.s(stop, "lng"));
        return o;
    }

    // ---- helpers ----

    private static JsonObject membership(Store store, String personId, String routeId) {
        for (JsonObject m : store.where(MEMBERS, "person_id", personId)) {
            if (Store.s(m, "route_id").equals(routeId)) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject preference(Store store, String personId, String routeId) {
        for (JsonObject p : store.where(PREFERENCES, "person_id", personId)) {
            if (Store.s(p, "route_id").equals(routeId)) {
                return p;
            }
        }
        return null;
    }

    private static boolean isAdminOf(JsonObject person, String institutionId) {
        return Store.s(person, "person_type").equals("Admin") && Store.s(person, "institution_id").equals(institutionId);
    }

    private static String name(JsonObject person) {
        return (Store.s(person, "first_name") + " " + Store.s(person, "last_name")).trim();
    }

    private static double number(JsonObject o, String field) {
        try {
            return Double.parseDouble(Store.s(o, field));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in metres (NaN, never near, when a point is unknown). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Initial heading from the first point to the second, 0-360 degrees from north. */
    private static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double y = Math.sin(Math.toRadians(lng2 - lng1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2 - lng1));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    }

    private static String now() {
        return format().format(new Date());
    }

    private static long parse(String time) {
        try {
            return format().parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
