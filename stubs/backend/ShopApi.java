// Stand-in for the app's backend (the Atlas API), which can't be had: catalogue, cart, checkout, customer, stores.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import static backend.Json.*;

final class ShopApi {
    private static final double VAT = 0.22;
    private static final int MAX_QUANTITY = 10;
    private static final String[] ADDRESS_REQUIRED = {"firstName", "lastName", "address1", "city", "postalCode"};
    private final Store s;

    ShopApi(Store store) { this.s = store; }

    void register(StubBackend b) {
        b.route("GET", "products", this::products);
        b.route("GET", "products/einstein/recommended", r -> {
            JsonObject f = parseFilters(r.q("filters"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.products.values()) if (bool(p, "recommended", false)) list.add(p);
            return copies(query(list, f));
        });
        b.route("GET", "products/:externalId", r -> {
            // A size's id (a cart line's productId) answers with its product.
            Object[] ps = s.productBySku(r.param("externalId"));
            if (ps == null) throw ApiError.notFound("Prodotto");
            return ((JsonObject) ps[0]).deepCopy();
        });
        b.route("POST", "products/filters", this::productFilters);
        b.route("GET", "ecommercehomecategory", r -> s.homeCategories.deepCopy());
        b.route("GET", "ecommercebanner", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : objs(s.banners)) {
                JsonObject v = x.deepCopy();
                if (!v.has("id")) v.addProperty("id", str(x, "_id"));
                if (!v.has("createdAt")) v.addProperty("createdAt", "2024-03-01T09:00:00.000Z");
                if (!v.has("updatedAt")) v.addProperty("updatedAt", "2024-03-01T09:00:00.000Z");
                out.add(v);
            }
            return out;
        });
        b.route("GET", "categories", r -> copies(query(s.categories.values(), parseFilters(r.q("filters")))));
        b.route("GET", "categories/:externalId", r -> {
            JsonObject c = s.categories.get(r.param("externalId"));
            if (c == null) throw ApiError.notFound("Categoria");
            return c.deepCopy();
        });
        b.route("GET", "places/search", this::places);

        b.route("GET", "cart", r -> render(cart(r), r.user));
        b.route("POST", "cart/add", this::addToCart);
        b.route("PATCH", "cart/item", this::updateItem);
        b.route("POST", "cart/coupon", this::addCoupon);
        b.route("DELETE", "cart/coupon", this::removeCoupon);
        b.route("GET", "cart/shipping-methods", r -> {
            r.needUser();
            JsonArray list = new JsonArray();
            for (JsonObject m : objs(s.shippingMethods)) list.add(shippingMethodView(m));
            return obj("applicableShippingMethods", list, "defaultShippingMethodId", str(defaultShipping(), "id"));
        });
        b.route("GET", "cart/payment-methods", r -> {
            r.needUser();
            return obj("applicablePaymentMethods", s.paymentMethods.deepCopy());
        });
        b.route("POST", "cart/addresses-customer", this::setAddresses);
        b.route("POST", "cart/payment", this::pay);
        b.route("POST", "cart/adyen-payment", this::adyenRefusal);
        b.route("POST", "cart/adyen-payment-detail", this::adyenRefusal);
        b.route("GET", "cart/adyen-payments", r -> {
            r.needUser();
            return s.adyenPaymentMethods.deepCopy();
        });

        b.route("GET", "sfccuser/wishlist", r -> wishlist(uid(r)));
        b.route("POST", "sfccuser/wishlist", this::addToWishlist);
        b.route("DELETE", "sfccuser/wishlist", r -> {
            String uid = uid(r), itemId = str(r.jsonObject(), "itemId");
            JsonArray wl = s.stArr(uid, "wishlist");
            for (int i = 0; i < wl.size(); i++)
                if (str(wl.get(i).getAsJsonObject(), "id").equals(itemId)) {
                    wl.remove(i);
                    return wishlist(uid);
                }
            throw ApiError.notFound("Articolo della wishlist");
        });

        b.route("GET", "sfccuser", r -> {
            JsonObject u = r.needUser();
            return obj("customerId", str(u, "_id"), "customerNo", "C" + str(u, "_id").replace("u-", ""), "email", str(u, "email"),
                    "firstName", str(u, "firstName"), "lastName", str(u, "lastName"), "addresses", s.stArr(str(u, "_id"), "addresses").deepCopy());
        });
        b.route("POST", "sfccuser/address", r -> saveAddress(r, true));
        b.route("PATCH", "sfccuser/address", r -> saveAddress(r, false));
        b.route("DELETE", "sfccuser/address", r -> {
            JsonArray list = s.stArr(uid(r), "addresses");
            int i = addressIndex(list, str(r.jsonObject(), "addressId"));
            boolean wasPreferred = bool(list.get(i).getAsJsonObject(), "preferred", false);
            String id = str(list.remove(i).getAsJsonObject(), "addressId");
            if (wasPreferred && list.size() > 0) list.get(0).getAsJsonObject().addProperty("preferred", true);
            return el(id);
        });
        b.route("GET", "sfccuser/orders", r -> {
            JsonObject u = r.needUser();
            List<JsonObject> orders = objs(s.stArr(str(u, "_id"), "orders"));
            orders.sort(Comparator.comparing((JsonObject o) -> str(o, "creationDate", "")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject o : orders) out.add(render(o, u));
            return out;
        });
        b.route("GET", "sfccuser/orders/:orderNo", r -> {
            JsonObject u = r.needUser();
            for (JsonObject o : objs(s.stArr(str(u, "_id"), "orders"))) if (r.param("orderNo").equals(str(o, "orderNo"))) return render(o, u);
            throw ApiError.notFound("Ordine");
        });
    }

    private static String uid(Req r) { return str(r.needUser(), "_id"); }

    private static JsonArray copies(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o.deepCopy());
        return a;
    }

    // ---------------------------------------------------------------- catalogue

    private JsonElement products(Req r) {
        JsonObject f = parseFilters(r.q("filters"));
        String favBrand = r.q("favBrand");
        List<JsonObject> list = new ArrayList<>(s.products.values());
        if (!blank(favBrand)) {
            // favBrand is a brand category's externalId: only that brand's products.
            JsonObject brand = s.categories.get(favBrand.trim());
            String name = brand == null || !"brands".equals(str(brand, "parentExternalId")) ? null : str(brand, "name");
            list.removeIf(p -> name == null || !name.equalsIgnoreCase(str(p, "brand")));
        }
        // A brand opens as a category (category.externalId ~ the brand's id): it lists the brand's products.
        JsonObject where = o(f, "where"), cat = o(where, "category.externalId");
        JsonObject brand = cat == null ? null : s.categories.get(str(cat, "$regex", ""));
        if (brand != null && "brands".equals(str(brand, "parentExternalId"))) {
            where.remove("category.externalId");
            list.removeIf(p -> !str(brand, "name").equalsIgnoreCase(str(p, "brand")));
        }
        // The app's price range is in whole euros (its filter cuts the bounds to euros): a price stays in the range its euro is in.
        JsonObject range = o(where, "prices.price");
        if (range != null && range.has("$lte")) range.addProperty("$lt", Math.floor(range.remove("$lte").getAsDouble()) + 1);
        return copies(query(list, f));
    }

    private JsonElement productFilters(Req r) {
        JsonObject body = r.jsonObject();
        String cat = str(body, "category.externalId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s.products.values()) {
            if (!blank(cat) && !str(o(p, "category"), "externalId", "").toLowerCase().contains(cat.trim().toLowerCase())) continue;
            if (!blank(str(body, "externalId")) && !str(body, "externalId").equals(str(p, "externalId"))) continue;
            boolean skip = false;
            for (String flag : new String[]{"popular", "issale", "new"})
                if (body.has(flag) && !body.get(flag).isJsonNull() && bool(body, flag, false) != bool(p, flag, false)) skip = true;
            if (!skip) list.add(p);
        }
        double min = Double.MAX_VALUE, max = 0;
        TreeSet<String> sizes = new TreeSet<>(Comparator.comparingDouble((String x) -> Double.parseDouble(x.replace(',', '.'))).thenComparing(x -> x));
        TreeSet<String> colors = new TreeSet<>(), brands = new TreeSet<>();
        for (JsonObject p : list) {
            double price = num(o(p, "prices"), "price", 0);
            min = Math.min(min, price);
            max = Math.max(max, price);
            for (JsonObject sz : objs(a(p, "sizes")))
                if (bool(sz, "orderable", false) && str(o(sz, "names"), "EU") != null) sizes.add(str(o(sz, "names"), "EU"));
            if (str(o(p, "color"), "label") != null) colors.add(str(o(p, "color"), "label"));
            brands.add(str(p, "brand"));
        }
        JsonArray brandList = new JsonArray();
        for (String name : brands) {
            String image = null;
            for (JsonObject c : s.categories.values())
                if ("brands".equals(str(c, "parentExternalId")) && name.equalsIgnoreCase(str(c, "name"))) image = str(c, "image");
            brandList.add(obj("label", name, "image", image));
        }
        return obj("prices", obj("min", list.isEmpty() ? null : min, "max", list.isEmpty() ? null : max),
                "sizes", el(new ArrayList<>(sizes)), "colors", el(new ArrayList<>(colors)), "brands", brandList);
    }

    private JsonElement places(Req r) {
        JsonObject f = parseFilters(r.q("filters"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : objs(s.places)) if (bool(p, "active", true)) list.add(p);
        String term = str(f, "term");
        if (term != null) {
            String[] words = term.toLowerCase().trim().split("\\s+");
            list.removeIf(p -> {
                String text = String.join(" ", str(p, "label", ""), str(p, "address", ""), str(p, "category", ""),
                        str(p, "city", ""), str(p, "cp", "")).toLowerCase();
                for (String w : words) if (!w.isEmpty() && !text.contains(w)) return true;
                return false;
            });
        }
        JsonObject where = o(f, "where") == null ? new JsonObject() : o(f, "where").deepCopy();
        Double[] near = null;
        double maxDistance = Double.MAX_VALUE;
        JsonObject pos = o(where, "position");
        if (pos != null && (pos.has("$nearSphere") || pos.has("$near"))) {
            JsonElement n = pos.has("$nearSphere") ? pos.get("$nearSphere") : pos.get("$near");
            JsonArray c = n.isJsonArray() ? n.getAsJsonArray() : a(o(n.getAsJsonObject(), "$geometry"), "coordinates");
            if (n.isJsonObject()) maxDistance = num(n.getAsJsonObject(), "$maxDistance", maxDistance);
            maxDistance = num(pos, "$maxDistance", maxDistance);
            if (c.size() == 2 && !c.get(0).isJsonNull() && !c.get(1).isJsonNull()) near = new Double[]{c.get(0).getAsDouble(), c.get(1).getAsDouble()};
            where.remove("position");
        }
        list.removeIf(p -> !matches(p, where));
        if (near != null) {
            Double[] at = near;
            double max = maxDistance;
            list.removeIf(p -> distance(p, at) > max);
            list.sort(Comparator.comparingDouble(p -> distance(p, at)));
        }
        JsonObject paging = obj("skip", integer(f, "skip", 0));
        if (f.has("limit")) paging.add("limit", f.get("limit"));
        if (f.has("sort")) paging.add("sort", f.get("sort"));
        return copies(query(list, paging));
    }

    private static double distance(JsonObject place, Double[] lngLat) {
        JsonArray c = a(o(place, "position"), "coordinates");
        return meters(lngLat[1], lngLat[0], c.get(1).getAsDouble(), c.get(0).getAsDouble());
    }

    // ---------------------------------------------------------------- cart

    private JsonObject cart(Req r) {
        JsonObject c = o(s.state(uid(r)), "cart");
        if (c == null) throw new ApiError(404, "NotFound", "Carrello non trovato");
        return c;
    }

    private JsonElement addToCart(Req r) {
        String uid = uid(r);
        JsonObject body = r.jsonObject();
        Object[] ps = s.productBySku(str(body, "productId"));
        if (ps == null) throw ApiError.notFound("Prodotto");
        JsonObject size = (JsonObject) ps[1];
        if (size == null) {
            List<JsonObject> orderable = new ArrayList<>();
            for (JsonObject sz : objs(a((JsonObject) ps[0], "sizes"))) if (bool(sz, "orderable", false)) orderable.add(sz);
            if (orderable.size() != 1) throw new ApiError(400, "SizeRequired", "Seleziona una taglia");
            size = orderable.get(0);
        }
        if (!bool(size, "orderable", false)) throw new ApiError(400, "NotOrderable", "Taglia non disponibile");
        int qty = body.has("quantity") ? integer(body, "quantity", 0) : 1;
        if (qty < 1) throw new ApiError(400, "InvalidQuantity", "Quantità non valida");
        JsonObject st = s.state(uid), c = o(st, "cart");
        if (c == null) st.add("cart", c = obj("basketId", s.nextId("bsk-"), "items", new JsonArray(), "coupons", new JsonArray(),
                "createdAt", Store.now()));
        String sku = str(size, "productId");
        for (JsonObject it : objs(a(c, "items")))
            if (sku.equals(str(it, "productId"))) {
                if (integer(it, "quantity", 0) + qty > MAX_QUANTITY) throw new ApiError(400, "QuantityLimit", "Massimo " + MAX_QUANTITY + " pezzi per articolo");
                it.addProperty("quantity", integer(it, "quantity", 0) + qty);
                return render(c, r.user);
            }
        if (qty > MAX_QUANTITY) throw new ApiError(400, "QuantityLimit", "Massimo " + MAX_QUANTITY + " pezzi per articolo");
        c.getAsJsonArray("items").add(obj("itemId", s.nextId("itm-"), "productId", sku, "quantity", qty,
                "c_sizeGuide", str(body, "c_sizeGuide", str(o(size, "names"), "EU")), "c_sizeGuideTable", str(body, "c_sizeGuideTable", "EU")));
        return render(c, r.user);
    }

    private JsonElement updateItem(Req r) {
        JsonObject c = cart(r), body = r.jsonObject();
        JsonArray items = c.getAsJsonArray("items");
        int qty = integer(body, "quantity", -1);
        for (int i = 0; i < items.size(); i++) {
            JsonObject it = items.get(i).getAsJsonObject();
            if (!str(it, "itemId").equals(str(body, "itemId"))) continue;
            if (qty < 0 || !body.has("quantity")) throw new ApiError(400, "InvalidQuantity", "Quantità non valida");
            if (qty > MAX_QUANTITY) throw new ApiError(400, "QuantityLimit", "Massimo " + MAX_QUANTITY + " pezzi per articolo");
            if (qty == 0) items.remove(i);
            else it.addProperty("quantity", qty);
            return render(c, r.user);
        }
        throw ApiError.notFound("Articolo del carrello");
    }

    private JsonObject coupon(String code) {
        for (JsonObject c : objs(s.coupons)) if (str(c, "code").equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    private JsonElement addCoupon(Req r) {
        JsonObject c = cart(r);
        String code = str(r.jsonObject(), "code");
        if (blank(code)) throw new ApiError(400, "InvalidCoupon", "Inserisci un codice sconto");
        JsonObject cp = coupon(code);
        if (cp == null || !bool(cp, "active", true)) throw new ApiError(400, "InvalidCoupon", "Codice sconto non valido");
        if (contains(a(c, "coupons"), str(cp, "code"))) throw new ApiError(409, "CouponAlreadyApplied", "Codice sconto già applicato");
        double subtotal = num(render(c, r.user), "productSubTotal", 0);
        if (subtotal < num(cp, "minTotal", 0))
            throw new ApiError(400, "CouponNotApplicable", "Il codice è valido per una spesa minima di " + euro(num(cp, "minTotal", 0)));
        c.getAsJsonArray("coupons").add(str(cp, "code"));
        return render(c, r.user);
    }

    private JsonElement removeCoupon(Req r) {
        JsonObject c = cart(r);
        String id = str(r.jsonObject(), "couponId", "");
        JsonArray coupons = c.getAsJsonArray("coupons");
        for (JsonElement e : coupons)
            if (("cpn-" + e.getAsString()).equals(id) || e.getAsString().equalsIgnoreCase(id)) {
                remove(coupons, e.getAsString());
                return null;
            }
        throw ApiError.notFound("Codice sconto");
    }

    private JsonObject defaultShipping() {
        for (JsonObject m : objs(s.shippingMethods)) if (bool(m, "default", false)) return m;
        return objs(s.shippingMethods).get(0);
    }

    private JsonObject shippingMethod(String id) {
        for (JsonObject m : objs(s.shippingMethods)) if (str(m, "id").equals(id)) return m;
        return null;
    }

    private static JsonObject shippingMethodView(JsonObject m) {
        JsonObject v = copy(m, "freeOver", "default");
        JsonArray promos = new JsonArray();
        if (num(m, "freeOver", 0) > 0)
            promos.add(obj("calloutMsg", "Spedizione gratuita per ordini da " + euro(num(m, "freeOver", 0)),
                    "promotionId", "free-" + str(m, "id"), "promotionName", "Spedizione gratuita"));
        v.add("shippingPromotions", promos);
        for (String k : new String[]{"c_storePickupEnabled", "c_timeSlotsEnabled", "c_useParcelShopCode"}) if (!v.has(k)) v.addProperty(k, false);
        return v;
    }

    private JsonObject paymentMethod(String id) {
        for (JsonObject m : objs(s.paymentMethods)) if (str(m, "id").equals(id)) return m;
        return null;
    }

    private static void checkAddress(JsonObject a, String what) {
        String label = what.isEmpty() ? "Indirizzo" : "Indirizzo " + what;
        if (a == null) throw new ApiError(400, "InvalidAddress", label + " mancante");
        for (String f : ADDRESS_REQUIRED)
            if (blank(str(a, f))) throw new ApiError(400, "InvalidAddress", label + " incompleto: " + f);
        if (!str(a, "postalCode").trim().matches("\\d{5}")) throw new ApiError(400, "InvalidAddress", "CAP non valido: " + str(a, "postalCode"));
    }

    private JsonElement setAddresses(Req r) {
        JsonObject c = cart(r), body = r.jsonObject();
        JsonObject shipment = o(body, "shipment"), shipping = o(shipment, "shippingAddress"), billing = o(body, "billing");
        checkAddress(shipping, "di spedizione");
        if (billing != null && !blank(str(billing, "address1"))) checkAddress(billing, "di fatturazione");
        c.add("shippingAddress", shipping.deepCopy());
        c.add("billingAddress", billing == null || blank(str(billing, "address1")) ? shipping.deepCopy() : billing.deepCopy());
        String methodId = str(o(shipment, "shippingMethod"), "id");
        if (shippingMethod(methodId) != null) c.addProperty("shippingMethodId", methodId);
        String email = str(o(body, "customer"), "email");
        c.addProperty("email", blank(email) ? str(r.user, "email") : email.trim());
        return render(c, r.user);
    }

    private JsonElement pay(Req r) {
        String uid = uid(r);
        JsonObject c = cart(r);
        String id = str(r.jsonObject(), "paymentMethodId");
        JsonObject method = paymentMethod(id);
        if (method == null) throw new ApiError(400, "InvalidPaymentMethod", "Metodo di pagamento non valido");
        if (a(c, "items").size() == 0) throw new ApiError(400, "EmptyCart", "Il carrello è vuoto");
        if (o(c, "shippingAddress") == null) throw new ApiError(400, "MissingAddress", "Inserisci l'indirizzo di spedizione");
        c.addProperty("paymentMethodId", id);
        if (!"CASH_ON_DELIVERY".equals(id)) return render(c, r.user);
        JsonObject order = c.deepCopy();
        order.addProperty("orderNo", s.nextId("AW"));
        order.addProperty("orderToken", s.newToken());
        order.addProperty("status", "new");
        order.addProperty("confirmationStatus", "confirmed");
        order.addProperty("paymentStatus", "not_paid");
        order.addProperty("exportStatus", "ready");
        order.addProperty("shippingStatus", "not_shipped");
        order.add("detailStatus", obj("it", "In lavorazione", "en", "Processing"));
        order.addProperty("creationDate", Store.now());
        s.stArr(uid, "orders").add(order);
        s.state(uid).remove("cart");
        return render(order, r.user);
    }

    /**
     * Both Adyen routes end here and answer Refused for any request in this stub, only logging the
     * attempt on the cart, so no Adyen payment ever places an order; Adyen's own payments API
     * instead answers Authorised when a payment goes through.
     */
    private JsonElement adyenRefusal(Req r) {
        JsonObject c = cart(r);
        JsonElement request = r.json();
        if (!c.has("adyenAttempts")) c.add("adyenAttempts", new JsonArray());
        c.getAsJsonArray("adyenAttempts").add(obj("at", Store.now(), "request", request));
        return obj("resultCode", "Refused", "refusalReason", "Refused", "refusalReasonCode", "2",
                "pspReference", s.nextId("PSP"), "merchantReference", str(c, "basketId"));
    }

    private static String euro(double d) { return String.format(java.util.Locale.ITALY, "%.2f €", d); }

    private static double tax(double gross) { return round2(gross - gross / (1 + VAT)); }

    /** The app's Cart shape of a cart or an order, with every total worked out. */
    private JsonObject render(JsonObject c, JsonObject user) {
        double subtotal = 0;
        List<Object[]> lines = new ArrayList<>();
        for (JsonObject it : objs(a(c, "items"))) {
            Object[] ps = s.productBySku(str(it, "productId"));
            if (ps == null) continue;
            double price = num(o((JsonObject) ps[0], "prices"), "price", 0);
            lines.add(new Object[]{it, ps[0], ps[1], price});
            subtotal += price * integer(it, "quantity", 1);
        }
        double discount = 0;
        boolean freeShipping = false;
        JsonArray adjustments = new JsonArray(), couponItems = new JsonArray();
        for (JsonElement e : a(c, "coupons")) {
            JsonObject cp = coupon(e.getAsString());
            if (cp == null) continue;
            double d = 0;
            switch (str(cp, "type", "percent")) {
                case "percent": d = subtotal * num(cp, "value", 0) / 100; break;
                case "amount": d = num(cp, "value", 0); break;
                case "shipping": freeShipping = true; break;
                default: break;
            }
            d = round2(Math.min(d, subtotal - discount));
            discount += d;
            if (d > 0) adjustments.add(obj("appliedDiscount", obj("amount", d), "couponCode", str(cp, "code")));
            couponItems.add(obj("code", str(cp, "code"), "couponItemId", "cpn-" + str(cp, "code"), "statusCode", "applied", "valid", true));
        }
        double productTotal = round2(subtotal - discount);
        JsonObject method = shippingMethod(str(c, "shippingMethodId"));
        if (method == null) method = defaultShipping();
        double freeOver = num(method, "freeOver", 0);
        double shipping = lines.isEmpty() || freeShipping || (freeOver > 0 && productTotal >= freeOver) ? 0 : num(method, "price", 0);
        JsonObject pm = paymentMethod(str(c, "paymentMethodId"));
        double charge = pm == null ? 0 : num(pm, "c_charge", 0);
        double orderTotal = round2(productTotal + shipping + charge), factor = subtotal > 0 ? productTotal / subtotal : 1;
        JsonArray items = new JsonArray();
        for (Object[] l : lines) {
            JsonObject it = (JsonObject) l[0], p = (JsonObject) l[1], size = (JsonObject) l[2];
            double price = (Double) l[3], line = round2(price * integer(it, "quantity", 1));
            items.add(obj("itemId", str(it, "itemId"), "itemText", str(p, "name") + " - Taglia " + str(o(size, "names"), "EU", ""),
                    "productId", str(it, "productId"), "productName", str(p, "name"), "quantity", integer(it, "quantity", 1),
                    "basePrice", price, "adjustedTax", tax(line * factor), "gift", false, "priceAfterItemDiscount", line,
                    "priceAfterOrderDiscount", round2(line * factor), "tax", tax(line), "taxBasis", line, "taxClassId", "standard",
                    "taxRate", VAT, "c_sizeGuide", str(it, "c_sizeGuide", ""), "c_sizeGuideTable", str(it, "c_sizeGuideTable", "EU"),
                    "productBase", p.deepCopy()));
        }
        String shippingStatus = str(c, "shippingStatus", "not_shipped");
        JsonObject shipMethod = obj("description", str(method, "description", ""), "id", str(method, "id"), "name", str(method, "name"),
                "price", num(method, "price", 0), "c_shortDescription", str(method, "c_shortDescription", ""),
                "c_storePickupEnabled", false, "c_timeSlotsEnabled", false, "c_useParcelShopCode", false);
        JsonObject shipment = obj("adjustedMerchandizeTotalTax", tax(productTotal), "adjustedShippingTotalTax", tax(shipping),
                "gift", false, "merchandizeTotalTax", tax(subtotal), "productSubTotal", round2(subtotal), "productTotal", productTotal,
                "shipmentId", "me", "shipmentTotal", round2(productTotal + shipping), "shippingStatus", shippingStatus,
                "shippingTotal", shipping, "shippingTotalTax", tax(shipping), "taxTotal", tax(productTotal + shipping),
                "shippingAddress", o(c, "shippingAddress"), "shippingMethod", shipMethod);
        JsonArray shipments = new JsonArray();
        shipments.add(shipment);
        JsonArray instruments = new JsonArray();
        if (pm != null) instruments.add(obj("amount", orderTotal, "paymentInstrumentId", "pi-" + str(c, "basketId"),
                "paymentMethodId", str(pm, "id"), "paymentCard", null));
        String uid = str(user, "_id");
        return obj("basketId", str(c, "basketId"), "orderNo", str(c, "orderNo"), "orderToken", str(c, "orderToken"),
                "customerInfo", obj("customerId", uid, "email", str(c, "email", str(user, "email")), "customerNo", uid == null ? null : "C" + uid.replace("u-", ""),
                        "customerName", str(user, "fullName")),
                "customerName", str(user, "fullName"), "status", str(c, "status", "created"),
                "confirmationStatus", str(c, "confirmationStatus"), "exportStatus", str(c, "exportStatus"),
                "paymentStatus", str(c, "paymentStatus"), "merchandizeTotalTax", tax(productTotal), "productSubTotal", round2(subtotal),
                "productTotal", productTotal, "shipments", shipments, "shippingStatus", shippingStatus, "shippingTotal", shipping,
                "shippingTotalTax", tax(shipping), "orderPriceAdjustments", adjustments, "orderTotal", orderTotal,
                "couponItems", couponItems, "productItems", items, "billingAddress", o(c, "billingAddress"),
                "paymentInstruments", instruments, "detailStatus", o(c, "detailStatus"),
                "creationDate", str(c, "creationDate", str(c, "createdAt")));
    }

    // ---------------------------------------------------------------- wishlist and addresses

    private JsonObject wishlist(String uid) {
        JsonArray items = new JsonArray();
        for (JsonObject w : objs(s.stArr(uid, "wishlist"))) {
            JsonObject p = s.products.get(str(w, "productId"));
            if (p != null) items.add(obj("id", str(w, "id"), "priority", 0, "productId", str(w, "productId"), "public", false,
                    "quantity", 1, "type", "product", "productBase", p.deepCopy()));
        }
        return obj("customerProductListItems", items);
    }

    private JsonElement addToWishlist(Req r) {
        String uid = uid(r);
        Object[] ps = s.productBySku(str(r.jsonObject(), "productId"));
        if (ps == null) throw ApiError.notFound("Prodotto");
        String ext = str((JsonObject) ps[0], "externalId");
        JsonArray wl = s.stArr(uid, "wishlist");
        for (JsonObject w : objs(wl)) if (ext.equals(str(w, "productId"))) return wishlist(uid);
        wl.add(obj("id", s.nextId("wl-"), "productId", ext, "at", Store.now()));
        return wishlist(uid);
    }

    private static int addressIndex(JsonArray list, String id) {
        for (int i = 0; i < list.size(); i++) if (str(list.get(i).getAsJsonObject(), "addressId", "").equals(id)) return i;
        throw ApiError.notFound("Indirizzo");
    }

    private JsonElement saveAddress(Req r, boolean create) {
        JsonArray list = s.stArr(uid(r), "addresses");
        JsonObject a = r.jsonObject().deepCopy();
        checkAddress(a, "");
        String id = str(a, "addressId");
        int index;
        if (create) {
            if (blank(id)) a.addProperty("addressId", id = s.nextId("addr-"));
            for (JsonObject x : objs(list)) if (id.equals(str(x, "addressId"))) throw new ApiError(409, "AddressExists", "Indirizzo già presente");
            if (list.size() == 0) a.addProperty("preferred", true);
            list.add(a);
            index = list.size() - 1;
        } else {
            index = addressIndex(list, id);
            list.set(index, a);
        }
        if (bool(a, "preferred", false))
            for (int i = 0; i < list.size(); i++) if (i != index) list.get(i).getAsJsonObject().addProperty("preferred", false);
        if (blank(str(a, "fullName"))) a.addProperty("fullName", (str(a, "firstName") + " " + str(a, "lastName")).trim());
        return null;
    }
}
