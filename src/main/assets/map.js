/*
 * The app's map page (map.html and mapcn.html load this script): a plain stand-in for the map
 * renderer, whose map service's tiles and script can't be had here; nothing outside is fetched.
 * The map screens load the page into a WebView with addJavascriptInterface(screen, "android") and
 * call the functions below with loadUrl("javascript:..."). It draws the places, trips and tracks
 * handed in as labelled dots (a line through a route's stops) on a blank plane fitted to their
 * bounds (dark for mapcn.html?maptype=satellite), and calls the screen back: LoadFinish once
 * loaded, the method the screen has for a tapped dot, currentLocation when the plane is dragged,
 * and the value a function asks for (straight-line distances, the zoom step; no address is known).
 */
var c = document.body.appendChild(document.createElement('canvas')), g = c.getContext('2d');
var sat = /maptype=satellite/.test(location.search), view = {lat: 0, lng: 0, span: 0.1};
var layers = {}, hot = null, onlyDay = 0, navi = false, trafficMode = 'DRIVING', down = null;
var colours = {trip: '#ef6c00', day: '#ef6c00', dayTag: '#6a1b9a', route: '#00838f', me: '#d50000',
    now: '#d50000', poiLocation: '#d50000', suppose: '#2e7d32', search: '#00838f'};
var speeds = {DRIVING: 11, TRANSIT: 6, WALKING: 1.3}; // metres a second
c.style.cssText = 'display: block; touch-action: none';

function has(name) { return window.android && typeof android[name] == 'function'; }

function call(name) { // calls the screen's method of that name where the screen has one
    if (has(name)) android[name].apply(android, [].slice.call(arguments, 1));
}

function groups(data) { // a JSON text or value as lists of places, one list a day where nested
    if (typeof data == 'string') try { data = JSON.parse(data); } catch (e) { data = null; }
    data = data instanceof Array ? data : data ? [data] : [];
    return data.some(Array.isArray) ? data.filter(Array.isArray) : [data];
}

function put(kind, data, tap, line, add) { // a layer of dots, a tap calling tap(place, index)
    var days = add && layers[kind] ? layers[kind].days : [], i = [].concat.apply([], days).length;
    groups(data).forEach(function (list) {
        days.push(list.map(function (p) { return {p: p || {}, i: i++, lat: parseFloat(p && p.lat), lng: parseFloat(p && p.lng)}; })
            .filter(function (d) { return isFinite(d.lat) && isFinite(d.lng); }));
    });
    layers[kind] = {days: days, tap: tap, line: line};
    fitBounds();
}

function spot(kind, lat, lng, name) { // one marked point, such as my location; the plane stays
    layers[kind] = {days: [[{p: {name: name}, i: 0, lat: +lat, lng: +lng}]], spot: true};
    draw();
}

function drop() { for (var i = 0; i < arguments.length; i++) delete layers[arguments[i]]; draw(); }

function dots(kind) { return layers[kind] ? [].concat.apply([], layers[kind].days) : []; }

function label(p) {
    return String(p.name || p.nameCn || '').replace(/&#(\d+);/g, function (m, n) { return String.fromCharCode(n); });
}

function draw() { // the lines of routes first, then the dots with their names
    var w = c.width = innerWidth, h = c.height = innerHeight, k = Math.min(w, h) / view.span, kind;
    g.fillStyle = sat ? '#33503c' : '#eef0ea';
    g.fillRect(0, 0, w, h);
    g.font = '13px sans-serif';
    g.lineWidth = 3;
    for (kind in layers) layers[kind].days.forEach(function (day, n, days) {
        day.forEach(function (d) { d.x = w / 2 + (d.lng - view.lng) * k; d.y = h / 2 - (d.lat - view.lat) * k; });
        if (!layers[kind].line || onlyDay && days.length > 1 && onlyDay != n + 1) return;
        g.strokeStyle = '#90a4ae';
        g.beginPath();
        day.forEach(function (d) { g.lineTo(d.x, d.y); });
        g.stroke();
    });
    for (kind in layers) if (!layers[kind].hide) dots(kind).forEach(function (d) {
        g.fillStyle = colours[kind] || '#1565c0';
        g.beginPath();
        g.arc(d.x, d.y, d == hot ? 10 : 6, 0, 2 * Math.PI);
        g.fill();
        g.fillStyle = sat ? '#ffffff' : '#212121';
        g.fillText(label(d.p), d.x + 10, d.y + 4);
    });
}

c.onpointerdown = function (e) { down = e; };
c.onpointerup = function (e) { // a tap calls back the nearest dot's method; a drag moves the plane
    if (!down) return;
    var dx = e.clientX - down.clientX, dy = e.clientY - down.clientY, k = Math.min(c.width, c.height) / view.span, hit = null, kind;
    if (Math.abs(dx) + Math.abs(dy) > 10) {
        setCurrentCenter(view.lat + dy / k, view.lng - dx / k);
        return call('currentLocation', String(view.lat), String(view.lng));
    }
    for (kind in layers) if (layers[kind].tap && !layers[kind].hide) dots(kind).forEach(function (d) {
        if (Math.abs(d.x - e.clientX) < 16 && Math.abs(d.y - e.clientY) < 16) hit = [layers[kind].tap, d];
    });
    if (hit) hit[0](hit[1].p, hit[1].i);
};

/* the plane: centre, zoom step, fitting */
function fitBounds() { // the plane scaled to the bounds of the shown dots (single marked points left out)
    var lat = [], lng = [], kind;
    for (kind in layers) if (!layers[kind].hide && !layers[kind].spot) dots(kind).forEach(function (d) { lat.push(d.lat); lng.push(d.lng); });
    if (lat.length) {
        var n = Math.max.apply(0, lat), s = Math.min.apply(0, lat), e = Math.max.apply(0, lng), w = Math.min.apply(0, lng);
        view = {lat: (n + s) / 2, lng: (e + w) / 2, span: Math.max(n - s, e - w, 0.005) * 1.8};
    }
    draw();
}
var fitRecBounds = fitBounds, fitMapBounds = fitBounds, initialize = draw;

function setCurrentCenter(lat, lng) {
    if (isFinite(parseFloat(lat)) && isFinite(parseFloat(lng))) view.lat = +lat, view.lng = +lng;
    draw();
}
var setCurCenter = setCurrentCenter;

function setChangeZoom(zoom) { view.span = 360 / Math.pow(2, zoom); draw(); }

function level() { return Math.max(2, Math.min(20, Math.round(Math.log(360 / view.span) / Math.LN2))); }

function getCurrentLevel() { // the list screens take the centre with the zoom step, the others the step alone
    try { call('setCurrentLevel', view.lat, view.lng, level()); } catch (e) { call('setCurrentLevel', level()); }
}

function getCurrentLocation() { call('setCurrentLocation', view.lat, view.lng, level()); }

/* places: a tap opens the place's detail (modules 1 hotel .. 5 activity) */
function openPlace(p) { var m = +p.moduleType || +p.module; if (m > 0 && m < 6) call('clickOpen', m, +p.id); }
function refreshMarkers(list) { put('place', list, openPlace); }
var refreshMarker = refreshMarkers, refreshCurrentMarkers = refreshMarkers, refreshMineMarkers = refreshMarkers;
function initTrackMarks(list) { put('track', list, openPlace); }
function initUserTrackMarks(list) { put('userTrack', list, null, true); }
function mapDetail(list) { put('detail', list, openPlace, true); }
function moveMapDetailPoiCenter() { var d = dots('detail').pop(); if (d) setCurrentCenter(d.lat, d.lng); }
function test(list) { put('test', list, function (p, i) { call('clickOnAndroid', i); }); }
function initRentalLandmarks(list) { put('rental', list, function (p) { call('clickRentalDetail', String(p.id)); }); }
function initMainPoiMarkers(list) { put('poi', list, function (p, i) { call('clickTrack', i); }); }
function addPoiMarkers(list, append) { put('poi', list, function (p, i) { call('clickTrack', i); }, false, append == '1'); }
function reChooseMarker(i) { hot = dots('poi')[+i] || null; draw(); }
function initTripMapList(list, flag) { // a chunk of places; the screen sends the next one on isClustering
    put('cluster', list, function (p) { if (has('addMapTrip')) call('addMapTrip', +p.num); else openPlace(p); }, false, flag != 0);
    call('isClustering');
}
function resetMap() { layers = {}; hot = null; draw(); }
function clearPoiMarkers() { drop('poi'); }

/* marked points */
function setMyLocation(lat, lng) { spot('me', lat, lng, '我的位置'); }
function showMyLocation(lat, lng) { setMyLocation(lat, lng); setCurrentCenter(lat, lng); }
function setSupposeLocation(lat, lng) { spot('suppose', lat, lng, '假设位置'); }
function setCurrentLocation(lat, lng) { spot('now', lat, lng, '当前位置'); }
function setPoiLocation(lat, lng) { spot('poiLocation', lat, lng, '我的位置'); }
function searchLocationPlace(lat, lng) { spot('search', lat, lng, '目的地'); setCurrentCenter(lat, lng); }
function clearMyLocation() { drop('me', 'suppose'); }
function clearMyNowLocation() { drop('now'); }
function clearSearchPlace() { drop('search'); }
function clearPoiLocation() { drop('poiLocation'); }

/* addresses and searches: no geocoder here, so each ends in the screen's "no result" */
function getCurrentAdress() { call('currentAdressNoResult'); }
function getAdress(lat, lng) { setCurrentCenter(lat, lng); getCurrentAdress(); }
function searchPlace(text) { call('getNoResualt'); }
function searchPlaceCode(text, code) { call('searchPlaceResult', '[]'); }

/* trips: stops joined day by day; a tap navigates to the stop where the screen has that */
function tripTap(p, i) {
    if (has('clickTripToHere')) call('clickTripToHere', i);
    else if (navi) tripNavigationCar(Math.max(0, Math.min(i, dots('trip').length - 2)));
    else openPlace(p);
}
function initTripMarks(list, day) { navi = false; onlyDay = +day || 0; drop('day'); put('trip', list, tripTap, true); }
var initOptimizeTripMarks = initTripMarks, initOptimizeTripMark = initTripMarks, initOldTripMarks = initTripMarks;
var initListTrip = initTripMarks, initListTripMark = initTripMarks, initRecommendMarks = initTripMarks;
function initListTripMarks(list, showNavigation) { initTripMarks(list); navi = showNavigation; }
function hideMarker() { for (var kind in layers) layers[kind].hide = true; draw(); }
function initDayTripMarks(list) { put('day', list, tripTap, true); }
function initOldDayTripMarks(list) { // one dot a day; a tap shows that day's route on both maps
    put('dayTag', list, function (p, i) { call('setReLines', i + 1); call('setReOptimizeLines', i + 1); });
}
var initOpDayTripMarks = initOldDayTripMarks;
function reOptimizeLines(day) { onlyDay = +day; draw(); }
function setJumpMarker(num) { hot = dots('trip')[num] || null; draw(); }
function stopJump() { hot = null; draw(); }
function setShowMarker(begin, current) { hot = dots('trip')[begin + current] || null; if (hot) setCurrentCenter(hot.lat, hot.lng); }

/* routes: straight lines, timed at a speed per mode */
function metres(a, b) {
    var r = Math.PI / 180, x = Math.sin((b.lat - a.lat) * r / 2), y = Math.sin((b.lng - a.lng) * r / 2);
    return Math.round(12742000 * Math.asin(Math.sqrt(x * x + Math.cos(a.lat * r) * Math.cos(b.lat * r) * y * y)));
}
function leg(a, b, mode) { // as a directions service gives a leg: distance and duration, text and value
    var m = metres(a, b), s = Math.round(m / (speeds[String(mode).toUpperCase()] || speeds.DRIVING)), t = Math.max(1, Math.round(s / 60));
    return {distance: {text: m < 1000 ? m + '米' : (m / 1000).toFixed(1) + '公里', value: m},
        duration: {text: (t >= 60 ? Math.floor(t / 60) + '小时' : '') + t % 60 + '分钟', value: s}};
}
function at(text) { var v = String(text).replace(/[() ]/g, '').split(','); return {lat: +v[0], lng: +v[1]}; }
function calcRouteWithType(lat, lng, lat2, lng2, mode) {
    var a = {lat: lat, lng: lng, name: '起点'}, b = {lat: lat2, lng: lng2, name: '终点'};
    put('route', [a, b], null, true);
    call('setNavigation', mode, JSON.stringify(leg(a, b, mode)));
}
function getTripRange(num, pointA, pointB, mode) {
    call('setTripRange', String(num), JSON.stringify(leg(at(pointA), at(pointB), mode)), mode, pointA, pointB);
}
var getTripRangeAgain = getTripRange;
function getTripTraffic(list, day) { // each leg of a day's stops: walking under 1 km, else driving; the newer screen also passes the day
    var p = groups(list)[0];
    for (var i = 0; i + 1 < p.length; i++) {
        var a = p[i], b = p[i + 1], mode = metres(a, b) < 1000 ? 'WALKING' : 'DRIVING', l = leg(a, b, mode);
        if (day === undefined) call('setTripRange', String(i), JSON.stringify(l), mode, a.lat + ',' + a.lng, b.lat + ',' + b.lng);
        else if (!a.find) call('setTripRange', String(i), l.distance.text, l.duration.text, mode, a.lat + ',' + a.lng,
            b.lat + ',' + b.lng, String(a.id), String(b.id), String(day));
    }
    if (day !== undefined) call('dayTrafficFinish');
}
function tripNavigation(num, mode) { // the leg from stop num to the next (older trip screen)
    var d = dots('trip');
    if (d[num + 1]) call('clickTripNavigation', mode, JSON.stringify(leg(d[num], d[num + 1], mode)));
}
function setTrafficMode(mode) { trafficMode = mode; }
function tripNavigationCar(i) { // the leg from stop i to the next by the chosen mode (newer trip screen)
    var d = dots('trip'), a = d[i], b = d[i + 1];
    if (!b) return;
    var l = leg(a, b, trafficMode);
    call('clickTripNavigation', String(i), trafficMode, l.distance.text, l.duration.text,
        String(a.lat), String(a.lng), String(b.lat), String(b.lng));
}

onresize = draw;
onload = function () { draw(); call('LoadFinish'); };
