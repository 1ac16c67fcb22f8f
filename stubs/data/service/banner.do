[{"packageName": "com.example.ruler", "image": "http://127.0.0.1:18080/box/banners/ruler.png"}]
