<%@ page contentType="text/html; charset=UTF-8"
    import="no.welraria.common.config.WMSmapConfig,no.welraria.common.request.RequestServlet,no.welraria.common.util.Utils" %><%--
  The map page of MapTargets: the getWmsServers() script of the session's map, the page-side names
  it calls, and the sources, layers, SRS and box of the map.
--%><%
  WMSmapConfig wmsMap = (WMSmapConfig) session.getAttribute(WMSmapConfig.ATT);
%><html>
<head>
<title>Map</title>
<script>
var DEFAULT_LAYER_CHECK_PRE = 'layerCheck_';

function HashMap() { this.map = {}; }
HashMap.prototype.put = function(key, value) { this.map[key] = value; };
HashMap.prototype.get = function(key) { return this.map[key]; };
HashMap.prototype.keys = function() { return Object.keys(this.map); };

// the layers selected at start, by check box id
var parameters = new HashMap();

function addUniqueValue(arr, value) {
  if (arr.indexOf(value) < 0) arr[arr.length] = value;
}

function WmsSourceLayer(name, title, styles, dates, elevations, dimensions) {
  this.name = name; this.title = title; this.styles = styles; this.dates = dates;
  this.elevations = elevations; this.dimensions = dimensions;
}

function WmsSource(name, title, url, srs, version, format, bbox, layers, dates, elevations, styles, features,
                   colorConstraints, selectedLayers) {
  this.name = name; this.title = title; this.url = url; this.srs = srs; this.version = version;
  this.format = format; this.bbox = bbox; this.layers = layers; this.dates = dates;
  this.elevations = elevations; this.styles = styles; this.features = features;
  this.colorConstraints = colorConstraints || []; this.selectedLayers = selectedLayers || '';
}
</script>
<% out.flush(); RequestServlet.printJSgetWmsServers(response, wmsMap); %>
</head>
<body>
<p id="map">SRS <span id="srs"><%= wmsMap.getSrs() %></span>, box <span id="bbox"><%= Utils.getRect2DString(wmsMap.getBbox()) %></span></p>
<ul id="sources"></ul>
<script>
var servers = getWmsServers();
var list = document.getElementById('sources');
servers.keys().forEach(function(mapLayer) {
  servers.get(mapLayer).forEach(function(source) {
    var item = document.createElement('li');
    item.textContent = mapLayer + ': ' + source.title + ' (' + source.url + ', ' + source.srs + ')';
    var layers = document.createElement('ul');
    source.layers.forEach(function(layer) {
      var styles = layer.styles.map(function(style) { return style[0]; });
      var li = document.createElement('li');
      li.textContent = layer.title + (styles.length ? ' [' + styles.join(', ') + ']' : '');
      layers.appendChild(li);
    });
    item.appendChild(layers);
    list.appendChild(item);
  });
});
</script>
</body>
</html>
