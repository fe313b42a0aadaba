#!/usr/bin/env python3
"""Stand-in for the library's search server (the CYBER_ APIs of APIInfoEnum) and for
Aladin's ItemLookUp API, which this machine cannot reach. Answers from search_data.json.
Usage: python3 stubs/search_server.py [port]   (default 8090, as in application.yml)"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

DATA = json.loads((Path(__file__).parent / "search_data.json").read_text(encoding="utf-8"))
COVER_URL = "https://www.library.example/cover/%s.jpg"


def regions(query):
    return {"data": DATA["regions"] if query.get("cl_cd") == "101" else []}


def holding_libraries(query):
    rows = []
    for book in DATA["books"]:
        if book["abbr_id"] != query.get("abbr_id"):
            continue
        for lib in DATA["libraries"]:
            if (lib["lib_no"] in book["libraries"] and lib["region_code"] == query.get("region_code")
                    and all(lib[flag] == "Y" for flag in ("duru_yn", "duru_ext_yn") if query.get(flag) == "Y")):
                rows.append({"lib_no": lib["lib_no"], "lib_nm": lib["lib_nm"],
                             "abbr_id": book["abbr_id"], "title": book["title"]})
    return {"data": rows}


def catalog(query):
    wanted = query.get("abbr_id")
    rows = []
    for book in DATA["books"]:
        if wanted is None or book["abbr_id"] == wanted:
            row = {key: book[key] for key in ("abbr_id", "title", "author", "isbn")}
            if wanted is not None:
                row["abbr_id"] = "<b>%s</b>" % wanted
            rows.append(row)
    return {"data": rows[:int(query["row"])] if "row" in query else rows}


def thumbnail(query):
    isbn = query.get("isbn")
    known = any(book["isbn"] and book["isbn"] == isbn for book in DATA["books"])
    return {"data": COVER_URL % isbn if known else None}


def item_lookup(query):
    return {"item": [{"title": book["title"], "author": book["author"], "isbn13": book["isbn"],
                      "description": book["description"]}
                     for book in DATA["books"] if book["isbn"] and book["isbn"] == query.get("ItemId")]}


ROUTES = {
    "/api/ggunion/mng/cd/list": regions,
    "/api/ggunion/book/searchList": holding_libraries,
    "/api/ggunion/catalog/searchList": catalog,
    "/api/ggunion/catalog/thumbnail": thumbnail,
    "/ttb/api/ItemLookUp.aspx": item_lookup,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        route = ROUTES.get(url.path)
        if route is None:
            self.send_error(404)
            return
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        body = json.dumps(route(query), ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
