{"ntbox_setting": true, "tab2": true, "click_gdt": false, "notification": true, "setting_intent_uri": ""}
