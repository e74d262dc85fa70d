#!/usr/bin/env python3
"""Builds the STMS.sqlite asset from STMS.sql.

Usage: python3 src/main/sqlite/make-db.py <out.sqlite>

user_version is set to 11, the version DataBaseExistanceCheckDB opens the file with, so the copied
file is taken as current and neither onCreate nor onUpgrade runs on it.
"""
import os
import sqlite3
import sys

if len(sys.argv) != 2:
    sys.exit("usage: make-db.py <out.sqlite>")

out = sys.argv[1]
schema = os.path.join(os.path.dirname(os.path.abspath(__file__)), "STMS.sql")
if os.path.dirname(out):
    os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
    os.remove(out)

with open(schema, encoding="utf-8") as f:
    sql = f.read()
db = sqlite3.connect(out)
db.executescript(sql)
db.execute("PRAGMA user_version = 11")
db.commit()
db.close()
