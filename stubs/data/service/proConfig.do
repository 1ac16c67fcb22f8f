{"data": {"DIYBOX_INFO": {"chTitle": "精选", "enTitle": "Picks", "subChTitle": "必备", "subEnTitle": "Essentials"}}}
