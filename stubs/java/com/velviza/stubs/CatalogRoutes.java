/*
 * The replacement server's catalogue calls: the item picker of invoice, estimate and work order
 * lines (items.json), the price of an item for a customer by the price list of the customer's
 * category (price_lists.json, customers.json), the suppliers of an item and a supplier's price for
 * it (suppliers.json), and the employees the signed-in user may act for (employees.json).
 */
package com.velviza.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CatalogRoutes {
    private static final int PAGE_SIZE = 25;

    private final JSONArray items;
    private final JSONArray customers;
    private final JSONObject priceLists;
    private final JSONArray suppliers;
    private final JSONArray employees;

    private CatalogRoutes(StubServer server) throws IOException, JSONException {
        items = new JSONArray(server.read("items.json"));
        customers = new JSONArray(server.read("customers.json"));
        priceLists = new JSONObject(server.read("price_lists.json"));
        suppliers = new JSONArray(server.read("suppliers.json"));
        employees = new JSONArray(server.read("employees.json"));
    }

    public static void register(StubServer server) throws IOException, JSONException {
        CatalogRoutes routes = new CatalogRoutes(server);
        server.route("dao/v6/items", "getAllBySearchText", routes::itemPicker);
        server.route("dao/invoiceweb", "getCustomerCategoryPriceListByCustomerId", routes::customerPrice);
        server.route("dao/supplier", "getAllSuppliersByItemId", routes::supplierPicker);
        server.route("dao/supplier", "getSupplierItemPriceBySupplierIdAndItemId", routes::supplierPrice);
        server.route("dao/activitiesservlet", "getAllEmployeeIdsByRole", routes::employeesByRole);
    }

    /**
     * Item picker: the active items sold on the object globalObjectId (all objects without one)
     * whose name, code or description has searchText, each with its tax code as "taxCodeId".
     */
    private String itemPicker(StubServer.Request request) throws JSONException {
        String objectId = value(request.param("globalObjectId"));
        String searchText = value(request.param("searchText")).toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String text = (item.optString("itemName") + "\n" + item.optString("itemCode") + "\n"
                    + item.optString("itemDescription")).toLowerCase(Locale.ROOT);
            if ("ACTIVE".equals(item.optString("objectStatus")) && text.contains(searchText)
                    && (objectId.isEmpty() || contains(item.optJSONArray("globalObjectIds"), objectId)))
                found.add(itemRecord(item));
        }
        return page(request, found);
    }

    /**
     * The item productId priced for the customer accountId: the price its category's price list
     * gives the item, else the list's discountPercent off the item's price, else the item's own
     * price when the customer has no category or the category no list. The tax code comes as
     * appFinTax {taxCodeId}.
     */
    private String customerPrice(StubServer.Request request) throws JSONException {
        JSONObject item = find(items, "itemId", request.param("productId"));
        if (item == null)
            return failure("No such item.");
        JSONObject reply = itemRecord(item);
        reply.remove("taxCodeId");
        if (!item.optString("taxCodeId").isEmpty())
            reply.put("appFinTax", new JSONObject().put("taxCodeId", item.optString("taxCodeId")));
        JSONObject customer = find(customers, "customerId", request.param("accountId"));
        JSONObject category = customer == null ? null
                : find(priceLists.getJSONArray("customerCategories"), "customerCategoryId",
                        customer.optString("customerCategoryId"));
        JSONObject priceList = category == null ? null
                : find(priceLists.getJSONArray("priceLists"), "priceListId", category.optString("priceListId"));
        if (priceList != null) {
            JSONObject entry = find(priceList.getJSONArray("items"), "itemId", item.optString("itemId"));
            BigDecimal price;
            if (entry != null) {
                price = new BigDecimal(entry.getString("unitPrice"));
            } else {
                BigDecimal discount = new BigDecimal(value(priceList.optString("discountPercent")).isEmpty()
                        ? "0" : priceList.optString("discountPercent"));
                BigDecimal listPrice = new BigDecimal(item.getString("unitPrice"));
                price = listPrice.subtract(listPrice.multiply(discount).divide(BigDecimal.valueOf(100)));
            }
            reply.put("unitPrice", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
            reply.put("priceListName", priceList.optString("priceListName"));
        }
        return reply.toString();
    }

    /** Supplier picker: the suppliers of itemId whose name has searchText, with their unitCost of it. */
    private String supplierPicker(StubServer.Request request) throws JSONException {
        String searchText = value(request.param("searchText")).toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < suppliers.length(); i++) {
            JSONObject supplier = suppliers.getJSONObject(i);
            JSONObject entry = find(supplier.getJSONArray("items"), "itemId", request.param("itemId"));
            if (entry != null && supplier.optString("supplierName").toLowerCase(Locale.ROOT).contains(searchText))
                found.add(supplierPrice(supplier, entry));
        }
        return page(request, found);
    }

    /** The price of itemId at supplierId: supplierId, supplierName, supplierNumber, itemId, unitCost. */
    private String supplierPrice(StubServer.Request request) throws JSONException {
        JSONObject supplier = find(suppliers, "supplierId", request.param("supplierId"));
        JSONObject entry = supplier == null ? null : find(supplier.getJSONArray("items"), "itemId", request.param("itemId"));
        return entry == null ? failure("The supplier has no price for the item.") : supplierPrice(supplier, entry).toString();
    }

    /**
     * The employees the signed-in user may act for: all of them for a super user, else the user's
     * own employee and those reporting to it, directly or not, under "aaData" as {employeeId,
     * employeeName, emailId}.
     */
    private String employeesByRole(StubServer.Request request) throws JSONException {
        JSONObject userData = request.user.getJSONObject("userData");
        boolean all = "true".equals(userData.optString("isSuperUser"));
        JSONArray found = new JSONArray();
        for (int i = 0; i < employees.length(); i++) {
            JSONObject employee = employees.getJSONObject(i);
            if (all || reportsTo(employee, userData.optString("employeeId"))) {
                found.put(new JSONObject().put("employeeId", employee.optString("employeeId"))
                        .put("employeeName", employee.optString("employeeName"))
                        .put("emailId", employee.optString("emailId")));
            }
        }
        return new JSONObject().put("aaData", found).put("iTotalRecords", found.length()).toString();
    }

    /** Whether the employee is employeeId or reports to it through the chain of managers. */
    private boolean reportsTo(JSONObject employee, String employeeId) {
        for (int steps = 0; employee != null && steps <= employees.length(); steps++) {
            if (employee.optString("employeeId").equals(employeeId))
                return true;
            employee = find(employees, "employeeId", employee.optString("managerId"));
        }
        return false;
    }

    private static JSONObject itemRecord(JSONObject item) throws JSONException {
        JSONObject record = new JSONObject(item.toString());
        record.remove("globalObjectIds");
        record.remove("objectStatus");
        return record;
    }

    private static JSONObject supplierPrice(JSONObject supplier, JSONObject entry) throws JSONException {
        return new JSONObject().put("supplierId", supplier.optString("supplierId"))
                .put("supplierName", supplier.optString("supplierName"))
                .put("supplierNumber", supplier.optString("supplierNumber"))
                .put("itemId", entry.optString("itemId"))
                .put("unitCost", entry.optString("unitCost"));
    }

    /** One page of the records by startIndex and numRecords, under "aaData" with the count of all. */
    private static String page(StubServer.Request request, List<JSONObject> records) throws JSONException {
        int startIndex = Math.max(0, request.intParam("startIndex", 0));
        int numRecords = request.intParam("numRecords", PAGE_SIZE);
        JSONArray data = new JSONArray();
        for (int i = startIndex; i < records.size() && i < startIndex + numRecords; i++)
            data.put(records.get(i));
        return new JSONObject().put("status", "SUCCESS").put("aaData", data)
                .put("iTotalRecords", records.size()).toString();
    }

    private static JSONObject find(JSONArray records, String key, String id) {
        for (int i = 0; id != null && i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null && record.optString(key).equals(id.trim()))
                return record;
        }
        return null;
    }

    private static boolean contains(JSONArray values, String value) {
        for (int i = 0; values != null && i < values.length(); i++) {
            if (value.equals(values.optString(i)))
                return true;
        }
        return false;
    }

    private static String value(String value) {
        return value == null ? "" : value.trim();
    }

    private static String failure(String message) throws JSONException {
        return new JSONObject().put("status", "FAILURE").put("message", message).toString();
    }
}
