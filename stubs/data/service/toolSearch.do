{"data": [
  {"packageName": "com.example.torch", "name": "Torch Plus", "icon": "http://127.0.0.1:18080/box/icons/app.png", "downloadUrl": "http://127.0.0.1:18080/box/apps/torch.apk",
   "versionCode": "12", "updateDate": "2026-11-02", "rate": 8, "extInfo3": {"downloadRecommend": 1, "extInfo1_extField1": 1}},
  {"packageName": "com.zenvivel.nightcamera", "name": "Night Camera", "icon": "http://127.0.0.1:18080/box/icons/app.png", "downloadUrl": "http://127.0.0.1:18080/box/apps/nightcamera.apk",
   "versionCode": "231", "updateDate": "2026-10-01", "rate": 9},
  {"packageName": "com.example.compass", "name": "Compass", "icon": "http://127.0.0.1:18080/box/icons/app.png", "downloadUrl": "http://127.0.0.1:18080/box/apps/compass.apk",
   "versionCode": "3", "updateDate": "2026-09-12", "rate": 7, "extInfo1": "official,honor"},
  {"packageName": "com.example.ruler", "name": "Ruler", "icon": "http://127.0.0.1:18080/box/icons/app.png", "downloadUrl": "http://127.0.0.1:18080/box/apps/ruler.apk",
   "versionCode": "5", "updateDate": "2026-08-20", "rate": 6},
  {"packageName": "com.example.notes", "name": "Notes", "icon": "http://127.0.0.1:18080/box/icons/app.png", "downloadUrl": "http://127.0.0.1:18080/box/apps/notes.apk",
   "versionCode": "40", "updateDate": "2026-07-30", "rate": 10},
  {"packageName": "com.example.clock", "name": "Clock", "icon": "http://127.0.0.1:18080/box/icons/app.png", "downloadUrl": "http://127.0.0.1:18080/box/apps/clock.apk",
   "versionCode": "7", "updateDate": "2026-06-15", "rate": 5, "extInfo1": "huawei", "extInfo3": {"extInfo1_extField1": 0}}
]}
