# Stands in for the app's server: idea images, the more-apps list and first-install pings.
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
IDEAS = os.path.join(HERE, 'ideas')
PAGE = 4
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8808


class Handler(BaseHTTPRequestHandler):

    def send(self, code, body, ctype='application/json'):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj):
        self.send(200, json.dumps(obj).encode())

    def form(self):
        n = int(self.headers.get('Content-Length') or 0)
        q = parse_qs(self.rfile.read(n).decode(), keep_blank_values=True)
        return {k: v[0] for k, v in q.items()}

    def do_GET(self):
        name = self.path[len('/ideas/'):] if self.path.startswith('/ideas/') else None
        if name and name in os.listdir(IDEAS):
            with open(os.path.join(IDEAS, name), 'rb') as f:
                self.send(200, f.read(), 'image/png')
        else:
            self.send(404, b'not found', 'text/plain')

    def do_POST(self):
        f = self.form()
        if self.path == '/idea_images':
            files = sorted(os.listdir(IDEAS))
            start = int(f.get('offset') or 0)
            page = files[start:start + PAGE]
            base = 'http://127.0.0.1:%d/ideas/' % PORT
            self.send_json({'total_count': str(len(files)),
                            'offset': str(start + len(page)),
                            'img_list': [{'photo': base + n} for n in page]})
        elif self.path == '/app_list':
            with open(os.path.join(HERE, 'apps.json'), 'rb') as fh:
                self.send(200, fh.read())
        elif self.path == '/first_install':
            print('first install: device_token=%s device_type=%s user_name=%s' % (
                f.get('device_token', ''), f.get('device_type', ''), f.get('user_name', '')), flush=True)
            self.send_json({'status': 'ok'})
        else:
            self.send(404, b'not found', 'text/plain')

    def log_message(self, fmt, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
    print('serving on http://127.0.0.1:%d/' % PORT, flush=True)
    server.serve_forever()
