#!/usr/bin/env python3
"""Stand-in for the app's download server (downloads.example), which can't be had here.

At start it builds ASLUltimate.zip from the sample data beside this file: the word database from
words.sql, and the sign images in images/. It serves the zip, with its Content-Length, at the path
of ASLData.getDataURL(); any other path gets 404. The app reaches it as its HTTP proxy
(http.proxyHost=127.0.0.1, http.proxyPort=the port this prints first), so the app keeps its URL.
Usage: server.py [port]; without a port it takes a free one.
"""
import http.server
import io
import os
import sqlite3
import sys
import tempfile
import urllib.parse
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ZIP_PATH = '/android/ASLUltimate.zip'


def build_zip():
    """ASLUltimate/ASLWords.sqlite and ASLUltimate/ASLImages/<image>, as the app unpacks them."""
    with tempfile.TemporaryDirectory() as tmp:
        db_file = os.path.join(tmp, 'ASLWords.sqlite')
        db = sqlite3.connect(db_file)
        with open(os.path.join(HERE, 'words.sql'), encoding='utf-8') as sql:
            db.executescript(sql.read())
        db.close()
        data = io.BytesIO()
        with zipfile.ZipFile(data, 'w', zipfile.ZIP_DEFLATED) as z:
            z.write(db_file, 'ASLUltimate/ASLWords.sqlite')
            images = os.path.join(HERE, 'images')
            for name in sorted(os.listdir(images)):
                z.write(os.path.join(images, name), 'ASLUltimate/ASLImages/' + name)
        return data.getvalue()


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        # Asked as a proxy, the request line holds the whole URL: only its path counts.
        if urllib.parse.urlsplit(self.path).path != ZIP_PATH:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header('Content-Type', 'application/zip')
        self.send_header('Content-Length', str(len(ZIP)))
        self.end_headers()
        self.wfile.write(ZIP)

    def log_message(self, *args):
        pass


ZIP = build_zip()
server = http.server.ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
print(server.server_address[1], flush=True)
server.serve_forever()
