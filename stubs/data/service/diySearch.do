{"data": [
  {"packageName": "com.example.scanner", "name": "Scanner", "icon": "http://127.0.0.1:18080/box/icons/app.png", "downloadUrl": "http://127.0.0.1:18080/box/apps/scanner.apk",
   "versionCode": "2", "updateDate": "2026-10-10", "rate": 8},
  {"packageName": "com.example.weather", "name": "Weather", "icon": "http://127.0.0.1:18080/box/icons/app.png", "downloadUrl": "http://127.0.0.1:18080/box/apps/weather.apk",
   "versionCode": "9", "updateDate": "2026-10-11", "rate": 7}
]}
