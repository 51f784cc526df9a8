<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.Iterator,java.util.TreeMap,no.welraria.common.config.NamedBBox,no.welraria.common.config.WMSmapConfig,no.welraria.common.request.RequestServlet,no.welraria.common.util.Utils" %><%--
  The named areas of the session's map: the message of the last save or delete, the saved areas,
  and forms to save the current box under a name and to delete an area.
--%><%!
  static String html(Object aText) {
    return String.valueOf(aText).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%><%
  Object message = request.getAttribute("message");
  Object errorMsg = request.getAttribute(RequestServlet.ERROR_MSG_ATT);
  WMSmapConfig wmsMap = (WMSmapConfig) session.getAttribute(WMSmapConfig.ATT);
%><html>
<head><title>Areas</title></head>
<body>
<% if (message != null) { %><p id="message"><%= html(message) %></p><% } %>
<% if (errorMsg != null) { %><p id="errorMsg"><%= html(errorMsg) %></p><% } %>
<h3>Saved areas</h3>
<ul id="areas">
<% if (wmsMap != null) {
     for (Iterator i = new TreeMap(wmsMap.getBBoxMap()).values().iterator(); i.hasNext();) {
       NamedBBox area = (NamedBBox) i.next(); %>
  <li><form action="map" method="post"><%= html(area.getName()) %>: <%= Utils.getRect2DString(area.getBbox()) %>
    <input type="hidden" name="REQUEST" value="DeleteBBox"/>
    <input type="hidden" name="BBoxName" value="<%= html(area.getName()) %>"/>
    <input type="submit" value="Delete"/></form></li>
<%   }
   } %>
</ul>
<% if (wmsMap != null && wmsMap.getBbox() != null) { %>
<form action="map" method="post">
  <input type="hidden" name="REQUEST" value="SaveBBox"/>
  <input type="hidden" name="VERSION" value="1.1.1"/>
  <input type="hidden" name="SRS" value="<%= html(wmsMap.getSrs()) %>"/>
  <input type="hidden" name="BBOX" value="<%= Utils.getRect2DString(wmsMap.getBbox()) %>"/>
  <input type="hidden" name="WIDTH" value="<%= wmsMap.getPixelWidth() %>"/>
  <input type="hidden" name="HEIGHT" value="<%= wmsMap.getPixelHeight() %>"/>
  Save the current box as <input type="text" name="BBoxName"/> <input type="submit" value="Save"/>
</form>
<% } %>
</body>
</html>
